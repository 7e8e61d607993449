/*
 * Turns a keyboard locale string into a Locale and returns null for null input.
 */
package com.android.inputmethod.dictionarypack;

import java.util.Locale;

/**
 * Locales from the keyboard's locale strings ("en", "en_US", "hi_IN_variant" or "en-US").
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    public static Locale constructLocaleFromString(String localeString) {
        if (localeString == null) {
            return null;
        }
        // Splits on '_' or '-' into at most three parts, so "en-US" gives language en and country
        // US, and "hi_IN_a_b" keeps "a_b" as the variant.
        String[] parts = localeString.trim().split("[_-]", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }
}
