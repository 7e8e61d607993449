package com.quadarix.bobblesdk.poptext.listeners;

import app.prefs.SettingsStore;

/**
 * The PopText feature's switch, kept as a persisted keyboard setting; off until switched on.
 */
public class PopTextActionHandler {
    public static void onSettingChange(boolean enabled) {
        SettingsStore.getInstance().persistBoolean("popTextEnabled", enabled);
    }

    public static boolean isPopTextEnable() {
        return SettingsStore.getInstance().getBoolean("popTextEnabled", false);
    }
}
