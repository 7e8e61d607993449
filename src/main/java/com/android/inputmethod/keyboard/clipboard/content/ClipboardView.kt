package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.widget.FrameLayout

/**
 * The clipboard tab's view; the panel makes it on its first visit to the tab.
 */
class ClipboardView(context: Context) : FrameLayout(context)
