package com.android.inputmethod.keyboard.preferences;

/**
 * A row that opens another screen.
 */
public class IntentPreference extends Preference {
    IntentPreference(Type type, int icon, String title) {
        super(type, icon, title);
    }
}
