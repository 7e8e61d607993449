/*
 * Holds a setting's on/off state; the settings adapter reads it with isChecked to draw the toggle
 * and flips it with setChecked when the row is tapped.
 */
package com.android.inputmethod.keyboard.preferences;

/**
 * A setting that is on or off.
 */
public class SwitchPreference extends Preference {
    private boolean checked;

    public SwitchPreference(Type type, int icon, String title, boolean checked) {
        super(type, icon, title);
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
