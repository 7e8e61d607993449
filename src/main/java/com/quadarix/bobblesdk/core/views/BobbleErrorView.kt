/*
 * Builds its five children in code and stacks them vertically, centred. Only the title is visible
 * at first, and each setter reveals the part it fills. The retry button and the spinner take
 * turns: setLoading swaps the button for the spinner. clearLoading hides the spinner and brings
 * the button back only if a click listener is set, so a view with no retry action never shows the
 * button.
 */
package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import com.quadarix.bobbleapp.R

/**
 * Error state of a content page: image, title, subtitle and a retry button that turns into a
 * spinner while the retry runs.
 */
class BobbleErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val image = ImageView(context)
    private val title = TextView(context)
    private val subtitle = TextView(context)
    private val retryButton = Button(context)
    private val progress = ProgressBar(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        title.gravity = Gravity.CENTER
        subtitle.gravity = Gravity.CENTER
        retryButton.setText(R.string.bobble_core_retry)
        image.visibility = GONE
        subtitle.visibility = GONE
        retryButton.visibility = GONE
        progress.visibility = GONE
        listOf(image, title, subtitle, retryButton, progress).forEach {
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun setTitleText(@StringRes resId: Int) {
        title.setText(resId)
    }

    fun setSubtitleText(@StringRes resId: Int) {
        subtitle.setText(resId)
        subtitle.visibility = VISIBLE
    }

    fun setErrorResource(@DrawableRes resId: Int) {
        // Resource id 0 means no image; the call is ignored and the image stays as it was.
        if (resId == 0) return
        image.setImageResource(resId)
        image.visibility = VISIBLE
    }

    fun setPrimaryColor(color: Int) {
        // The same colour tints the button background and the spinner, so both look alike as they
        // swap.
        ViewCompat.setBackgroundTintList(retryButton, ColorStateList.valueOf(color))
        progress.indeterminateTintList = ColorStateList.valueOf(color)
    }

    fun setRetryClickListener(listener: View.OnClickListener?) {
        retryButton.setOnClickListener(listener)
        // A null listener hides the button again, and hasOnClickListeners then also keeps
        // clearLoading from showing it.
        retryButton.visibility = if (listener == null) GONE else VISIBLE
    }

    fun setLoading() {
        retryButton.visibility = GONE
        progress.visibility = VISIBLE
    }

    fun clearLoading() {
        progress.visibility = GONE
        if (retryButton.hasOnClickListeners()) retryButton.visibility = VISIBLE
    }
}
