/*
 * Keeps a store's values in an in-memory map and mirrors that map to a named preferences file. The
 * constructor loads the file. Typed getters read the map and fall back to a default when a value
 * is absent or of another type. put() changes only the map, and save() replaces the whole file
 * with it. migrateFrom() copies just the keys the subclass listed from the legacy preferences,
 * then saves.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A store whose values are held in memory. load() reads them from the store's own file, save()
 * writes them all back, and migrateFrom() takes the store's keys over from the legacy settings
 * file, where they used to live.
 */
abstract class StateStore {
    /**
     * Shared with subclasses; every method of this class that touches it holds this object's lock.
     */
    protected final Map<String, Object> values = new HashMap<>();
    private final String fileName;
    private final List<String> keys;

    StateStore(String fileName, String... keys) {
        this.fileName = fileName;
        this.keys = Arrays.asList(keys);
        // This runs before any subclass's field initializers, so load() must touch only values,
        // which is already set up at this point.
        load();
    }

    private SharedPreferences file() {
        BobbleApp app = BobbleApp.getInstance();
        return app.getSharedPrefs(app, fileName, Context.MODE_PRIVATE);
    }

    public synchronized void load() {
        // Cleared first so that keys gone from the file do not linger in memory.
        values.clear();
        values.putAll(file().getAll());
    }

    public synchronized void migrateFrom(BobblePreferences legacy) {
        Map<String, ?> old = legacy.getSharedPreferences().getAll();
        for (String key : keys) {
            // Keys that are absent from the legacy file keep their current value here.
            if (old.containsKey(key)) {
                values.put(key, old.get(key));
            }
        }
        save();
    }

    @SuppressWarnings("unchecked")
    public synchronized void save() {
        // clear() makes the written file match the map exactly, dropping any key no longer held in
        // memory.
        SharedPreferences.Editor editor = file().edit().clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else if (value instanceof Set) {
                editor.putStringSet(entry.getKey(), (Set<String>) value);
            } else {
                // Any other type, such as a String, is written in its string form.
                editor.putString(entry.getKey(), String.valueOf(value));
            }
        }
        editor.apply();
    }

    protected synchronized boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    protected synchronized int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        // Any Number is accepted and narrowed, so a stored Long of 5 reads as 5, while a long
        // outside int range wraps.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    protected synchronized long getLong(String key, long defaultValue) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    protected synchronized String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    @SuppressWarnings("unchecked")
    protected synchronized Set<String> getStringSet(String key, Set<String> defaultValue) {
        Object value = values.get(key);
        // A copy is returned, so callers cannot change the stored set.
        return value instanceof Set ? new HashSet<>((Set<String>) value) : defaultValue;
    }

    protected synchronized void put(String key, Object value) {
        // A null value removes the key, so the next save() drops it from the file.
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
