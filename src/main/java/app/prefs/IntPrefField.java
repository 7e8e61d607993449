/*
 * Integer field over one key: writes store an int, and reads also accept a stored string that
 * holds a number.
 */
package app.prefs;

import android.content.SharedPreferences;

public final class IntPrefField extends PrefField<Integer> {
    IntPrefField(SharedPreferences prefs, String key, Integer defaultValue) {
        super(prefs, key, defaultValue);
    }

    @Override
    public void setValue(Integer value) {
        apply(getEditor().putInt(key, value));
    }

    /**
     * A value stored as a string is parsed; an unparsable one throws NumberFormatException.
     */
    @Override
    public Integer getValue(Integer defaultValue) {
        try {
            return prefs.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            // For example, a stored "12" reads as 12. A stored value of another type, such as a
            // long, still throws, since only a string is tried.
            return Integer.parseInt(prefs.getString(key, String.valueOf(defaultValue)));
        }
    }
}
