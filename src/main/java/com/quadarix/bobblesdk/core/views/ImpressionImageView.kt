package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view of content lists; recycled views are reset before reuse.
 */
open class ImpressionImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    open fun onViewRecycled() {
        reset()
    }

    fun reset() {
        setImageDrawable(null)
    }
}
