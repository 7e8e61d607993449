package app.analytics.events;

import app.contacts.AnalyticsTracker;

/** Logs a named app event with the session it happened in. */
public class EventLogger {
    public static final EventLogger instance = new EventLogger();

    public void log(String eventName, String sessionId) {
        AnalyticsTracker.builder().setEvent(eventName).addString("session_id", sessionId).send();
    }
}
