package com.quadarix.bobblesdk.poptext.listeners;

import app.prefs.SettingsStore;

/**
 * The PopText feature's switch, kept as a persisted keyboard setting.
 */
public class PopTextActionHandler {
    public static void onSettingChange(boolean enabled) {
        SettingsStore.getInstance().persistBoolean("popTextEnabled", enabled);
    }
}
