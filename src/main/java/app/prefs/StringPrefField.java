/*
 * A preference field holding a string, written with putString and read back as text even when the
 * file holds the key under another type.
 */
package app.prefs;

import android.content.SharedPreferences;

public final class StringPrefField extends PrefField<String> {
    StringPrefField(SharedPreferences prefs, String key, String defaultValue) {
        super(prefs, key, defaultValue);
    }

    @Override
    public void setValue(String value) {
        apply(getEditor().putString(key, value));
    }

    /**
     * A value stored under another type is returned as its string form.
     */
    @Override
    public String getValue(String defaultValue) {
        try {
            return prefs.getString(key, defaultValue);
        } catch (ClassCastException e) {
            // For example, a stored int 5 is returned as "5".
            return String.valueOf(prefs.getAll().get(key));
        }
    }
}
