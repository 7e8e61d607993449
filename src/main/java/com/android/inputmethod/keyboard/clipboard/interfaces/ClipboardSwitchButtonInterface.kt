package com.android.inputmethod.keyboard.clipboard.interfaces

/**
 * Takes the taps on the clipboard panel's switch: "clipboard", "shortcuts" or "keyboard".
 */
interface ClipboardSwitchButtonInterface {
    fun onClickOnClipboardMenu(menuItem: String): Boolean
}
