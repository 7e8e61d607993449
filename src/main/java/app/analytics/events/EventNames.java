package app.analytics.events;

/** The names of the app events EventLogger logs. */
public class EventNames {
    public enum AnalyticsEvent { app_settings_friend }
}
