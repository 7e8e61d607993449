/*
 * Sends one analytics event, "login_prompt_shown" in the "cloud_login" category, carrying the
 * prompt's description and button text; either may be null.
 */
package prompts

import app.contacts.AnalyticsTracker

/**
 * Events of the in-app login prompt.
 */
object LoginPromptEvents {

    fun logPromptShown(description: String?, actionButtonText: String?) {
        AnalyticsTracker.builder()
            .setEvent("login_prompt_shown")
            .setCategory("cloud_login")
            .addString("description", description)
            .addString("action_button_text", actionButtonText)
            .send()
    }
}
