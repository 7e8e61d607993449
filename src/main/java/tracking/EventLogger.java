package tracking;

import app.contacts.AnalyticsTracker;

/**
 * Events of the app's home tabs: a tab's screen opened, its login asked for.
 */
public class EventLogger {
    public static final EventLogger instance = new EventLogger();

    public void logScreenOpened(String screen, String sessionId) {
        log(screen, "screen_opened", sessionId);
    }

    public void logLoginClicked(String screen, String sessionId) {
        log(screen, "login_clicked", sessionId);
    }

    private static void log(String screen, String event, String sessionId) {
        AnalyticsTracker.builder().setScreen(screen).setCategory("app_home").setEvent(event)
                .addString("session_id", sessionId).send();
    }
}
