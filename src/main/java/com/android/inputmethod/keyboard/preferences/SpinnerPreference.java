/*
 * Holds a setting's choice labels and the index of the chosen one; the settings adapter shows
 * values[selectedPosition] and offers all values in a single-choice dialog.
 */
package com.android.inputmethod.keyboard.preferences;

/**
 * A setting chosen from a list of labels.
 */
public class SpinnerPreference extends Preference {
    final String[] values;
    private int selectedPosition;

    public SpinnerPreference(Type type, int icon, String title, String[] values, int selectedPosition) {
        super(type, icon, title);
        this.values = values;
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
