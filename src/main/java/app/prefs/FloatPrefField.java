/*
 * A Float-typed preference field that writes with putFloat through the base class's editor and
 * apply, and reads with getFloat, falling back to parsing a value stored as a string.
 */
package app.prefs;

import android.content.SharedPreferences;

import app.util.Logger;

public final class FloatPrefField extends PrefField<Float> {
    FloatPrefField(SharedPreferences prefs, String key, Float defaultValue) {
        super(prefs, key, defaultValue);
    }

    @Override
    public void setValue(Float value) {
        // A null value throws NullPointerException when it is unboxed for putFloat.
        apply(getEditor().putFloat(key, value));
    }

    @Override
    public Float getValue(Float defaultValue) {
        try {
            Logger.log("FloatPrefField GET called : key = " + key + ", value = " + prefs.getFloat(key, defaultValue));
            return prefs.getFloat(key, defaultValue);
        } catch (ClassCastException e){
            // value may have been stored as a string; try parsing it
            try {
                Logger.log("FloatPrefField GET called : key = " + key + ", value = " + prefs.getString(key, defaultValue+""));
                return Float.parseFloat(prefs.getString(key, defaultValue+""));
            } catch (Exception ex){
                Logger.log("FloatPrefField GET called : key = " + key + " ::::error ");
                // Rethrows the original ClassCastException, not the parse error, so callers see a
                // single failure type.
                throw e;
            }
        }
    }
}
