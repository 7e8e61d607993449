package com.quadarix.bobbleapp.layoutswitch.indiclayout.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The top bar's switch between the Indic layout and the other one: it shows the type it switches to.
 */
class IndicLayoutSwitchView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    enum class SwitchType { INDIC }

    fun setSwitchType(type: SwitchType) {
        text = type.name
    }

    fun updateTheme(isDarkTheme: Boolean, textColor: Int) {
        setTextColor(textColor)
    }
}
