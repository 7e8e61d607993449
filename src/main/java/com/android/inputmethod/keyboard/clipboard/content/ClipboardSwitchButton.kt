package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.android.inputmethod.keyboard.clipboard.interfaces.ClipboardSwitchButtonInterface

/**
 * The clipboard panel's switch: each child tab tells the listener its tag ("keyboard", "clipboard",
 * "shortcuts").
 */
class ClipboardSwitchButton(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    fun initListener(listener: ClipboardSwitchButtonInterface) {
        for (i in 0 until childCount) {
            val tab = getChildAt(i)
            tab.setOnClickListener { listener.onClickOnClipboardMenu(tab.tag as String) }
        }
    }
}
