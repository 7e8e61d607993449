/*
 * Boolean field over one key: writes store a real boolean, and reads fall back to parsing a string
 * when the key holds one.
 */
package app.prefs;

import android.content.SharedPreferences;

public final class BooleanPrefField extends PrefField<Boolean> {
    BooleanPrefField(SharedPreferences prefs, String key, Boolean defaultValue) {
        super(prefs, key, defaultValue);
    }

    @Override
    public void setValue(Boolean value) {
        apply(getEditor().putBoolean(key, value));
    }

    /**
     * A value stored as a string ("true"/"false") is parsed.
     */
    @Override
    public Boolean getValue(Boolean defaultValue) {
        try {
            return prefs.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            // Parsing is lenient: any text other than "true" in any case gives false, so "yes"
            // reads as false.
            return Boolean.parseBoolean(prefs.getString(key, String.valueOf(defaultValue)));
        }
    }
}
