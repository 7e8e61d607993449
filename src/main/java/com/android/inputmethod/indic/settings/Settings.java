package com.android.inputmethod.indic.settings;

import com.quadarix.bobbleapp.BobbleApp;

import app.prefs.BobblePreferences;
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
        BobblePreferences.getSharedPreferences(BobbleApp.getInstance()).edit().putBoolean("emoji_number", enabled).apply();
    }

    public boolean isStickerSuggestionsEnabled() {
        return SettingsStore.getInstance().getBoolean("stickerSuggestionsEnabled", true);
    }

    public void forceEnableContentSuggestion() {
        SettingsStore.getInstance().persistBoolean("contentSuggestionEnabled", true);
    }
}
