package com.android.inputmethod.keyboard.clipboard

import app.contacts.AnalyticsTracker

/**
 * Logs the clipboard's events.
 */
object ClipboardEventUtil {
    /** A copied clip was shown on the top bar; only its length is logged, never its text. */
    fun onCopiedClipShownOnTopRow(clipText: String?) {
        AnalyticsTracker.getInstance().logEvent("kb_home", "shown", "copied_clip_on_top_row", (clipText?.length ?: 0).toString())
    }

    /** The keyboard icon of the clipboard panel was tapped; 1 while the clipboard is on, else 0. */
    fun onKeyboardIconClick(clipboardEnabled: Int) {
        AnalyticsTracker.getInstance().logEvent("kb_clipboard", "clicked", "keyboard_icon", clipboardEnabled.toString())
    }
}
