package com.android.inputmethod.keyboard.preferences;

/**
 * A row of the keyboard settings list: which setting it is, its icon and its title.
 */
public abstract class Preference {
    public enum Type {
        SETTING_KEY_BORDER, SETTING_TOP_KEYS, SETTING_KEY_POPUP, SETTING_HEIGHT, SETTING_AUTO_CORRECT,
        SETTING_SOUND, SETTING_VIBRATION, SETTING_EMOJI_NUMBER_ROW, SETTING_STICKER_GIF_SUGGESTION, SETTING_POP_TEXT
    }

    private final Type type;
    final int icon;
    final String title;
    /** The screen the row is shown on (ScreenNavigator). */
    public String screen;

    Preference(Type type, int icon, String title) {
        this.type = type;
        this.icon = icon;
        this.title = title;
    }

    public Type getType() {
        return type;
    }
}
