package app.prefs;

import android.content.SharedPreferences;

/**
 * One typed value of a SharedPreferences file, read and written under its key. Callers use either
 * get()/set() or getValue()/setValue(); both go to the same key.
 */
public abstract class PrefField<T> {
    protected final SharedPreferences prefs;
    protected final String key;
    protected final T defaultValue;

    PrefField(SharedPreferences prefs, String key, T defaultValue) {
        this.prefs = prefs;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public abstract void setValue(T value);

    public abstract T getValue(T defaultValue);

    public T getValue() {
        return getValue(defaultValue);
    }

    public T get() {
        return getValue(defaultValue);
    }

    public T get(T defaultValue) {
        return getValue(defaultValue);
    }

    /**
     * The stored value, or the given default when nothing is stored under the key.
     */
    public T getOrDefault(T defaultValue) {
        return getValue(defaultValue);
    }

    public void set(T value) {
        setValue(value);
    }

    protected SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    protected void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
