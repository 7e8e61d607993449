/*
 * A preference field holding a long, written with putLong and read back even when the file holds
 * the key under another type.
 */
package app.prefs;

import android.content.SharedPreferences;

public final class LongPrefField extends PrefField<Long> {
    LongPrefField(SharedPreferences prefs, String key, Long defaultValue) {
        super(prefs, key, defaultValue);
    }

    @Override
    public void setValue(Long value) {
        // apply() writes asynchronously, so the value is in memory at once but may reach disk
        // later.
        apply(getEditor().putLong(key, value));
    }

    /**
     * A value stored as an int or a string is widened or parsed.
     */
    @Override
    public Long getValue(Long defaultValue) {
        try {
            return prefs.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            Object stored = prefs.getAll().get(key);
            // For example, a stored int 7 gives 7L and a stored string "42" gives 42L; a string
            // that is not a number makes parseLong throw NumberFormatException to the caller.
            return stored instanceof Number ? ((Number) stored).longValue() : Long.parseLong(String.valueOf(stored));
        }
    }
}
