package com.quadarix.bobblesdk.poptext.listeners;

import app.prefs.SettingsStore;

/** PopText's on/off switch, kept with the keyboard settings; off until switched on. */
public final class PopTextActionHandler {

    private PopTextActionHandler() {
    }

    public static boolean isPopTextEnable() {
        return SettingsStore.getInstance().getBoolean("popTextEnabled", false);
    }
}
