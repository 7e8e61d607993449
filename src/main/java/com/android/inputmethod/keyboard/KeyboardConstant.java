package com.android.inputmethod.keyboard;

/**
 * The keyboard's constants.
 */
public class KeyboardConstant {
    /** The tab the clipboard panel opens on. */
    public static final String LAST_SELECTED_TAB_CLIPBOARD = "clipboard";
}
