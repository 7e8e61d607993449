package com.android.inputmethod.indic.settings;

import com.android.inputmethod.indic.InputAttributes;

/**
 * The keyboard settings in effect for the current text field.
 */
public class SettingsValues {
    public final InputAttributes mInputAttributes = new InputAttributes();

    public boolean isPasswordField() {
        return mInputAttributes.isSecureField();
    }
}
