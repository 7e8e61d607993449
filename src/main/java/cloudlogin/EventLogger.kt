/*
 * Sends each event in the cloud_login category through AnalyticsTracker's builder, with the screen
 * and session id. The two public functions differ only in the event name.
 */
package cloudlogin

import app.contacts.AnalyticsTracker

/**
 * Events of the cloud login prompts.
 */
object EventLogger {

    fun logLoginTapped(screen: String, sessionId: String) = log("login_tapped", screen, sessionId)

    fun logLoginViewed(screen: String, sessionId: String) = log("login_viewed", screen, sessionId)

    private fun log(event: String, screen: String, sessionId: String) {
        AnalyticsTracker.builder()
            .setEvent(event)
            .setScreen(screen)
            .setCategory("cloud_login")
            .addString("session_id", sessionId)
            .send()
    }
}
