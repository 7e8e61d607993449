package app.events

import app.contacts.AnalyticsTracker

/** The login prompt's events on a screen, with the session id. */
object EventLogger {

    /** The prompt was seen on the screen. */
    fun logEvent(screen: String, sessionId: String) = event("login_prompt_viewed", screen, sessionId).send()

    /** The prompt was tapped: the event is uploaded at once, since the screen is being left. */
    fun logEventImmediately(screen: String, sessionId: String) {
        event("login_prompt_clicked", screen, sessionId).send()
        analytics.EventLogger.getInstance().flush()
    }

    private fun event(name: String, screen: String, sessionId: String) =
        AnalyticsTracker.builder().setScreen(screen).setEvent(name).addString("session_id", sessionId)
}
