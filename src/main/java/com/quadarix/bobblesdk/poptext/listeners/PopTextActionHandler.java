package com.quadarix.bobblesdk.poptext.listeners;

import android.content.SharedPreferences;

import com.quadarix.bobblesdk.poptext.storage.pref.PopTextPreference;
import com.quadarix.bobblesdk.poptext.utils.PopTextData;
import com.quadarix.bobblesdk.poptext.utils.PopTextUtil;

import app.prefs.SettingsStore;

/**
 * The PopText feature's switch, kept as a persisted keyboard setting; off until switched on. And
 * the drawing helper the renderers share.
 */
public class PopTextActionHandler {

    public static PopTextUtil mPopTextUtil;

    /** The user's own choice: the user config no longer turns PopText back on after it. */
    public static void onSettingChange(boolean enabled) {
        SettingsStore.getInstance().persistBoolean("popTextEnabled", enabled);
        SharedPreferences pref = PopTextPreference.INSTANCE.getPref();
        PopTextPreference.INSTANCE.setPopTextEnable(pref, enabled);
        PopTextPreference.INSTANCE.setPopTextSettingChangeManually(pref, true);
        PopTextData.INSTANCE.updateVisibilityScope();
    }

    public static boolean isPopTextEnable() {
        return SettingsStore.getInstance().getBoolean("popTextEnabled", false);
    }
}
