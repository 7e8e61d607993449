/*
 * Maps the screen's density in dpi to the name of its density bucket, rounding up to the next
 * bucket: 200 dpi is above mdpi's 160 and at most hdpi's 240, so it gives "hdpi".
 */
package com.quadarix.bobblesdk.core.utils

import android.content.Context
import android.util.DisplayMetrics

object ThemeUtil {

    /**
     * The screen's density bucket, e.g. "xhdpi".
     */
    @JvmStatic
    fun getScreenResolution(context: Context): String {
        val dpi = context.resources.displayMetrics.densityDpi
        return when {
            dpi <= DisplayMetrics.DENSITY_LOW -> "ldpi"
            dpi <= DisplayMetrics.DENSITY_MEDIUM -> "mdpi"
            dpi <= DisplayMetrics.DENSITY_HIGH -> "hdpi"
            dpi <= DisplayMetrics.DENSITY_XHIGH -> "xhdpi"
            dpi <= DisplayMetrics.DENSITY_XXHIGH -> "xxhdpi"
            else -> "xxxhdpi"
        }
    }
}
