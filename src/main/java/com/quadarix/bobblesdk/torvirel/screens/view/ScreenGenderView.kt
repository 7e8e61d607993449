/*
 * A vertical, centered column of two full-width buttons for choosing a gender. A caller sets the
 * background with setTheme and gets the choice through setGenderClickListener, whose callback
 * receives true from the male button and false from the female one.
 */
package com.quadarix.bobblesdk.torvirel.screens.view

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import com.quadarix.bobblesdk.torvirel.R
import com.quadarix.bobblesdk.torvirel.custom.TorviRelView

/**
 * The gender screen's two choices; a tap reports true for male.
 */
class ScreenGenderView(context: Context) : LinearLayout(context) {

    private val male = Button(context).apply { setText(R.string.gender_male) }
    private val female = Button(context).apply { setText(R.string.gender_female) }

    init {
        // The buttons stack top to bottom in the order they are added, so male sits above female.
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(male, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(female, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setTheme(isDarkTheme: Boolean) {
        setBackgroundColor(TorviRelView.backgroundColor(context, isDarkTheme))
    }

    fun setGenderClickListener(listener: (Boolean) -> Unit) {
        male.setOnClickListener { listener(true) }
        female.setOnClickListener { listener(false) }
    }
}
