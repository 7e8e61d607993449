package events;

/**
 * Names of the screens that analytics events are logged from.
 */
public final class EventNames {
    private EventNames() {
    }

    public enum Screen { app_home, app_setting, kb_top_bar }
}
