package com.quadarix.bobbleapp.model

import android.graphics.Color

/**
 * A prompt chip shown on the keyboard: its text by language code, colours ("#RRGGBB" or
 * "RRGGBB"), logo, line limit and the trackers called when it is seen.
 */
class SelectionPromptDetails {
    var maxTextLines: Int = 1
    var text: Map<String, String>? = null
    var textColor: String? = null
    var backgroundColor: String? = null
    var logoURL: String? = null
    var impressionTrackers: List<ImpressionTracker>? = null

    /** The text in [languageCode], else the English one, else empty. */
    fun getTextBasedOnLanguage(languageCode: String?): String =
        text?.get(languageCode) ?: text?.get("en") ?: ""

    fun getNormalisedTextColor(): Int = normalise(textColor, Color.BLACK)

    fun getNormalisedBackgroundColor(): Int = normalise(backgroundColor, Color.WHITE)

    fun logImpressions() = ImpressionTracker.logMultiple(impressionTrackers)

    private fun normalise(color: String?, fallback: Int): Int = try {
        Color.parseColor(if (color!!.startsWith("#")) color else "#$color")
    } catch (e: RuntimeException) {
        fallback
    }
}
