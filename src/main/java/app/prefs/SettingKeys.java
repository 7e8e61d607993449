package app.prefs;

/**
 * Keyboard setting defaults, used when neither a session nor a persisted value exists, and the
 * legacy key of the search-suggestions setting.
 */
public final class SettingKeys {
    public static final boolean DEFAULT_KEY_SOUND = false;
    public static final boolean DEFAULT_KEY_BORDER_ENABLED = false;
    public static final boolean DEFAULT_KEY_POPUP_ENABLED = true;
    public static final boolean DEFAULT_DRIVING_MODE_ENABLED = false;
    public static final boolean DEFAULT_TOP_KEY_ENABLED = true;
    public static final int DEFAULT_CUSTOM_VIBRATION_DURATION = 25;
    public static final String DEFAULT_EMOJI_NUMBER_MODE = "emoji";
    public static final String DEFAULT_KEY_VIBRATION_MODE = "default";
    public static final String SEARCH_SUGGESTIONS_KEY = "search_suggestions_enabled";

    private SettingKeys() {
    }
}
