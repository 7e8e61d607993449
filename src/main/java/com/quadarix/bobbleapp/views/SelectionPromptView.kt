/*
 * Compound view showing a selection prompt as text and an icon on a colored background. init
 * inflates the layout and caches both child views, so setSelectionPromptDetails works only after
 * construction. That method sets text for the current keyboard language, colors and a line limit,
 * then loads the logo with Glide and logs impressions once the image is set.
 */
package com.quadarix.bobbleapp.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.model.SelectionPromptDetails
import app.util.Utils2
import app.util.UiUtils
import keyboard.KeyboardManager

class SelectionPromptView : ConstraintLayout {

    private lateinit var textView: TextView
    private lateinit var iconView: AppCompatImageView

    /**
     * Chains to the three-argument constructor, so init runs on either path.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    fun init() {
        inflate(context, R.layout.prompt_theme_selection, this)
        textView = findViewById(R.id.text)
        iconView = findViewById(R.id.icon)
        // 10 dp converted to pixels for the device density, applied on all four sides.
        val padding = UiUtils.floatDpToPx(10F, context)
        setPadding(padding, padding, padding, padding)
    }

    fun setSelectionPromptDetails(selectionPrompt: SelectionPromptDetails) {
        val languageCode =  KeyboardManager.getInstance().getCurrentLayout().getLanguageCode()
        var maxTextLines = selectionPrompt.maxTextLines
        // Values outside 1 to 3 fall back to one line: 0 or 5 become 1, while 2 stays 2.
        if (maxTextLines !in 1..3)
            maxTextLines = 1
        textView.text = selectionPrompt.getTextBasedOnLanguage(languageCode)
        textView.maxLines = maxTextLines
        textView.setTextColor(selectionPrompt.getNormalisedTextColor())
        setBackgroundColor(selectionPrompt.getNormalisedBackgroundColor())
        // Glide.with throws for a destroyed activity, so the load is started only for a live one.
        // Otherwise no icon is shown and no impressions are logged.
        if (Utils2.isActivityAlive(context)) {
            Glide.with(context).load(selectionPrompt.logoURL)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        // Handle the loaded drawable
                        iconView.setImageDrawable(resource)
                        // Impressions are logged only after the logo arrives, so a failed load
                        // logs none.
                        selectionPrompt.logImpressions()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
    }
}
