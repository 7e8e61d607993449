/*
 * Lowercases the whole string, then uppercases its first character, so "hELLO World" becomes
 * "Hello world".
 */
package com.android.inputmethod.keyboard.veve

import java.util.Locale

object QuickSearchViewTitleCase : (String) -> CharSequence {
    override fun invoke(value: String): CharSequence {
        return value.lowercase(Locale.ROOT).capitalize(Locale.ROOT);
    }
}
