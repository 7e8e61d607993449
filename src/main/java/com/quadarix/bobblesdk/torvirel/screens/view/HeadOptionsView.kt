package com.quadarix.bobblesdk.torvirel.screens.view

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import com.quadarix.bobblesdk.torvirel.custom.TorviRelView
import si.HeadOption

/**
 * A screen's options as buttons, side by side, or stacked once the screen holds more than one row
 * of them. A tap reports the option's id.
 */
class HeadOptionsView(context: Context) : LinearLayout(context) {

    private var onSelected: ((String, HeadOption) -> Unit)? = null
    private var containerHeight = 0
    private var rowHeight = 0

    /** [isKeyboardView] makes the rows lower, to fit the keyboard's height. */
    fun setup(isDarkTheme: Boolean, isKeyboardView: Boolean) {
        setBackgroundColor(TorviRelView.backgroundColor(context, isDarkTheme))
        rowHeight = (resources.displayMetrics.density * if (isKeyboardView) 40 else 56).toInt()
    }

    fun setContainerHeight(height: Int) {
        containerHeight = height
    }

    /** How many option rows the screen holds; null until its height is known. */
    fun getSpan(): Int? = if (containerHeight > 0 && rowHeight > 0) containerHeight / rowHeight else null

    fun setOptionSelectedListener(listener: (String, HeadOption) -> Unit) {
        onSelected = listener
    }

    fun setData(options: List<HeadOption>) {
        removeAllViews()
        for (option in options) {
            val button = Button(context, null, android.R.attr.borderlessButtonStyle)
            button.text = option.label
            button.setTextColor(option.textColor)
            button.setOnClickListener { onSelected?.invoke(option.id, option) }
            addView(button, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
