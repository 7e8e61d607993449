package com.android.inputmethod.keyboard.clipboard.interfaces

/**
 * The keyboard, as the clipboard panel calls it.
 */
interface ShortcutsInterface {
    /** Back to the keys. */
    fun onKeyboardIconFromCustomViewsClick()

    /** A clip or a shortcut's text was picked: the keyboard types it into the field. */
    fun onTextSelected(text: String)
}
