package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.widget.FrameLayout
import app.contacts.AnalyticsTracker
import com.quadarix.bobbleapp.R

/**
 * Shown in the clipboard tab while the clipboard is off.
 */
class ClipboardDisableView(context: Context) : FrameLayout(context) {
    init {
        inflate(context, R.layout.clipboard_disable_view, this)
    }

    fun addEvent() {
        AnalyticsTracker.getInstance().logEvent("kb_clipboard", "shown", "clipboard_off_view", "")
    }
}
