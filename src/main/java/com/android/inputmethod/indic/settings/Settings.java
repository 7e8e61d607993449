package com.android.inputmethod.indic.settings;

import app.prefs.SettingsStore;

/**
 * The keyboard's settings: the values in effect for the current field, and the switches the app
 * changes from its own screens, kept as persisted keyboard settings.
 */
public class Settings {
    private static final Settings instance = new Settings();
    private final SettingsValues current = new SettingsValues();

    public static Settings getInstance() {
        return instance;
    }

    public SettingsValues getCurrent() {
        return current;
    }

    public void updateEmojiBar(boolean enabled) {
        SettingsStore.getInstance().persistBoolean("emojiBarEnabled", enabled);
    }

    public boolean isStickerSuggestionsEnabled() {
        return SettingsStore.getInstance().getBoolean("stickerSuggestionsEnabled", true);
    }

    public void forceEnableContentSuggestion() {
        SettingsStore.getInstance().persistBoolean("contentSuggestionEnabled", true);
    }
}
