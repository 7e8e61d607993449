package app.settings.events;

/** Values the settings events carry. */
public class SettingEventType {
    /** Where a head is asked for from. */
    public enum Source { head_suggestion }
}
