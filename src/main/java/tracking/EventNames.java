package tracking;

/** The names of the app's home screens that EventLogger logs. */
public final class EventNames {
    private EventNames() {
    }

    public enum AnalyticsEvent { app_home_sticker }
}
