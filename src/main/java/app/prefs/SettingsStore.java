/*
 * Holds keyboard settings in two layers: a session map that lives in memory only, and StateStore's
 * persisted map, loaded from the settings_store file when the single instance is built. Reads try
 * the session first and fall back to the persisted value, so a session value shadows a saved one.
 * Each persist call saves the whole map at once, while clear() folds the session into the
 * persisted values and then saves them.
 */
package app.prefs;

import java.util.HashMap;
import java.util.Map;

/**
 * Keyboard settings by name. Session values live only while the process runs and shadow the
 * persisted ones; persisted values are saved at once.
 */
public class SettingsStore extends StateStore {
    /**
     * Built eagerly when the class loads, which also reads the file.
     */
    public static final SettingsStore instance = new SettingsStore();

    private final Map<String, Object> session = new HashMap<>();

    private SettingsStore() {
        super("settings_store", "keySound", "keyBorderEnabled", "keyPopupEnabled", "drivingModeEnabled", "topKeyEnabled",
                "customVibrationDuration", "emojiNumberMode", "vibrationMode", "autoCorrectMode", "keyboardHeight",
                "showSearchSuggestions", "showRecommendedApps", SettingKeys.SEARCH_SUGGESTIONS_KEY);
    }

    public static SettingsStore getInstance() {
        return instance;
    }

    public synchronized Boolean getSessionBoolean(String name) {
        Object value = session.get(name);
        // A value stored under another type reads as null: after setSessionInt("x", 1),
        // getSessionBoolean("x") returns null.
        return value instanceof Boolean ? (Boolean) value : null;
    }

    public synchronized Integer getSessionInt(String name) {
        Object value = session.get(name);
        return value instanceof Integer ? (Integer) value : null;
    }

    public synchronized String getSessionString(String name) {
        Object value = session.get(name);
        return value instanceof String ? (String) value : null;
    }

    public synchronized void setSessionBoolean(String name, boolean value) {
        session.put(name, value);
    }

    public synchronized void setSessionInt(String name, int value) {
        session.put(name, value);
    }

    public synchronized void setSessionString(String name, String value) {
        session.put(name, value);
    }

    public synchronized Boolean getPersistedBoolean(String name) {
        Object value = values.get(name);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    public synchronized Integer getPersistedInt(String name) {
        Object value = values.get(name);
        return value instanceof Integer ? (Integer) value : null;
    }

    public synchronized String getPersistedString(String name) {
        Object value = values.get(name);
        return value instanceof String ? (String) value : null;
    }

    public void persistBoolean(String name, boolean value) {
        // save() rewrites the whole file from the map, so any other in-memory changes are written
        // along with this one.
        put(name, value);
        save();
    }

    public void persistInt(String name, int value) {
        put(name, value);
        save();
    }

    public void persistString(String name, String value) {
        put(name, value);
        save();
    }

    /**
     * The session value, else the persisted one, else null.
     */
    public Boolean getBooleanOrNull(String name) {
        Boolean value = getSessionBoolean(name);
        // A session false still counts as a value, so it hides a persisted true.
        return value != null ? value : getPersistedBoolean(name);
    }

    /**
     * Overrides the parent's protected getBoolean with public access, so a call through the parent
     * also checks the session first; with neither layer holding the name, defaultValue is
     * returned.
     */
    public boolean getBoolean(String name, boolean defaultValue) {
        Boolean value = getBooleanOrNull(name);
        return value != null ? value : defaultValue;
    }

    /**
     * True when a value is held under the setting's name or under its legacy key.
     */
    public synchronized boolean containsKey(String name, String legacyKey) {
        // The legacy key is looked up among persisted values only, never in the session.
        return session.containsKey(name) || values.containsKey(name) || values.containsKey(legacyKey);
    }

    /**
     * Empties the session: its values become persisted values, saved with the others.
     */
    public synchronized void clear() {
        // Where both layers hold the same name, the session value overwrites the persisted one.
        values.putAll(session);
        session.clear();
        save();
    }
}
