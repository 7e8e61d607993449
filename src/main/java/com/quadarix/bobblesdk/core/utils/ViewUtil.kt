/*
 * Converts dp to pixels, detaches a view from its parent, and measures how much of a view's area
 * is on screen.
 */
package com.quadarix.bobblesdk.core.utils

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

object ViewUtil {

    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    @JvmStatic
    fun detachViewFromParent(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /**
     * Share of the view's area that is on screen, 0 to 100.
     */
    @JvmStatic
    fun getVisiblePercentage(view: View): Int {
        // Long arithmetic keeps width times height times 100 from overflowing Int. For example, a
        // 200x100 view with a 200x50 visible rect gives 10000*100/20000 = 50.
        val area = view.width.toLong() * view.height
        if (!view.isShown || area == 0L) return 0
        val visible = Rect()
        if (!view.getGlobalVisibleRect(visible)) return 0
        return (visible.width().toLong() * visible.height() * 100 / area).toInt()
    }
}
