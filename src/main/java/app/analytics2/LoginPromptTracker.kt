/*
 * Sends login_prompt_shown with the card's description and button text as parameters, to Firebase
 * only.
 */
package app.analytics2

import app.contacts.AnalyticsTracker

/** Tracks the login prompt card. */
object LoginPromptTracker {
    fun trackShown(description: String?, buttonText: String?) = AnalyticsTracker.builder()
        .setEvent("login_prompt_shown").addString("description", description).addString("button_text", buttonText).send()
}
