/*
 * A RelativeLayout that inflates layout_suggested_ad into itself and keeps handles to a
 * round-corner icon and a placeholder text view. Each of the three constructors repeats the same
 * inflation, so both lateinit fields are set before any caller can reach changeIconSizeTo.
 */
package com.android.inputmethod.keyboard.veve

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.UiUtils
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.custom.RoundCornerImageView

class AdViewLayout : RelativeLayout {
    lateinit var imageView2: RoundCornerImageView
    lateinit var textView: TextView
    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot true, the inflated content becomes children of this layout and the
        // returned view is this layout, so the lookups below search it.
        val view = inflater.inflate(R.layout.layout_suggested_ad, this, true)
        imageView2 = view.findViewById(R.id.iconImageView2)
        textView = view.findViewById(R.id.tv_icon_placeholder)
    }

    constructor(context: Context) : super(context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_suggested_ad, this, true)
        imageView2 = view.findViewById(R.id.iconImageView2)
        textView = view.findViewById(R.id.tv_icon_placeholder)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_suggested_ad, this, true)
        imageView2 = view.findViewById(R.id.iconImageView2)
        textView = view.findViewById(R.id.tv_icon_placeholder)
    }

    fun changeIconSizeTo(dp: Int, radius: Float?){
        // The one dp value is converted to pixels and used for both width and height, so the icon
        // stays square.
        val b = UiUtils.intDpToPx(dp, context)
        imageView2.layoutParams.width = b
        imageView2.layoutParams.height = b
        // A null radius leaves the current corners as they are.
        if (radius != null) {
            imageView2.setCornerRadius(radius, radius, radius, radius)
        }
        // Changing the existing layoutParams fields in place does not trigger a new layout pass,
        // so it is requested here.
        imageView2.requestLayout()
    }
}
