package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import com.quadarix.bobblesdk.core.utils.ViewUtil

/**
 * Image view of content lists; recycled views are reset before reuse. The impression listener runs
 * once, the first time the view is about to be drawn at least half visible, and again after a reset.
 */
open class ImpressionImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private var onImpression: (() -> Unit)? = null
    private var impressionLogged = false

    fun setOnImpression(listener: () -> Unit) {
        onImpression = listener
    }

    private val onPreDrawListener = ViewTreeObserver.OnPreDrawListener {
        val listener = onImpression
        if (listener != null && !impressionLogged && ViewUtil.getVisiblePercentage(this) >= 50) {
            impressionLogged = true
            listener()
        }
        true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnPreDrawListener(onPreDrawListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnPreDrawListener(onPreDrawListener)
    }

    open fun onViewRecycled() {
        reset()
    }

    fun reset() {
        setImageDrawable(null)
        impressionLogged = false
    }
}
