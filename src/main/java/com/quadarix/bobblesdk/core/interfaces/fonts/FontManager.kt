package com.quadarix.bobblesdk.core.interfaces.fonts

import android.graphics.Typeface

/**
 * Supplied by the host app: downloads fonts by URL and keeps them for reuse.
 */
interface FontManager {

    val defaultTypeface: Typeface

    fun exists(url: String): Boolean

    /**
     * Waits up to timeoutInMillis for the download (-1 waits without limit); null if the font
     * could not be had.
     */
    fun getFontTypeface(url: String, timeoutInMillis: Long): Typeface?
}
