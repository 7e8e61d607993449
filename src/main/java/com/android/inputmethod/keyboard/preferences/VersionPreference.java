package com.android.inputmethod.keyboard.preferences;

/**
 * A row that shows the app's version.
 */
public class VersionPreference extends Preference {
    VersionPreference(Type type, int icon, String title) {
        super(type, icon, title);
    }
}
