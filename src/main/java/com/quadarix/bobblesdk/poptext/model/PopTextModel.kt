package com.quadarix.bobblesdk.poptext.model

import com.quadarix.bobblesdk.core.model.Tracker

/** The styles the server sends (GET keyboardPopTextStyles). */
data class PopTextModel(val keyboardPopTextStyles: List<PopTextModelItem>?)

/** One PopText style: its font, text colour and background image, with its trackers. */
data class PopTextModelItem(
    val styleId: Int,
    val font: Font?,
    val textColor: String?,
    val backgroundImageURL: String?,
    val supportedLanguageCodeList: List<String>?,
    val shareTrackers: List<Tracker>?,
    val impressionTrackers: List<Tracker>?
) {
    data class Font(val url: String?)
}
