package com.android.inputmethod.latin.utils;

import android.text.InputType;

/**
 * Reads the kind of text field from its input type.
 */
public final class InputTypeUtils {
    private InputTypeUtils() {
    }

    /**
     * True for the email-address variations of a text field (variation already masked).
     */
    public static boolean isEmailVariation(int variation) {
        return variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
    }
}
