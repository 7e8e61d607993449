package com.quadarix.bobblesdk.poptext.utils

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.poptext.model.PopTextModel
import com.quadarix.bobblesdk.poptext.model.PopTextModelItem
import com.quadarix.bobblesdk.poptext.storage.pref.PopTextPreference

/**
 * The PopText settings in force, read from PopTextPreference; each update reloads one of them
 * after its preference changed.
 */
object PopTextData {

    private val pref get() = PopTextPreference.pref

    /** Shown while the server's switch and the user's are both on. */
    var isVisible = true
        private set
    var charLimit = 0
        private set
    var maxWidthPercent = 0
        private set
    var fontSize = 0
        private set
    var isWatermarkVisible = false
        private set
    var watermarkUrl = ""
        private set
    /** Phrases offered as PopText whatever their length, lower-cased, one a line in the file. */
    var whiteListedWords: Set<String> = emptySet()
        private set
    var styles: List<PopTextModelItem> = emptyList()
        private set

    init {
        updateVisibilityScope()
        updateCharLimit()
        updateMaxWidthPercent()
        updateFontSize()
        updateWaterMarkVisibility()
        updateWatermarkUrl()
        updateWhiteListedWord()
        updateCloudData()
    }

    fun updateVisibilityScope() {
        isVisible = PopTextPreference.isPopTextKillSwitchEnable(pref) && PopTextPreference.isPopTextEnable(pref)
    }

    fun updateCharLimit() {
        charLimit = PopTextPreference.getPopTextMaxLimit(pref)
    }

    fun updateMaxWidthPercent() {
        maxWidthPercent = PopTextPreference.getPopTextWidthPercent(pref)
    }

    fun updateFontSize() {
        fontSize = PopTextPreference.getFontSizePopText(pref)
    }

    fun updateWaterMarkVisibility() {
        isWatermarkVisible = PopTextPreference.isPopWatermarkEnable(pref)
    }

    fun updateWatermarkUrl() {
        watermarkUrl = PopTextPreference.getPopTextShareWatermarkUrl(pref)
    }

    fun updateWhiteListedWord() {
        whiteListedWords = PopTextPreference.getServerWhiteListedWordPopText(pref).orEmpty()
            .lines().map { it.trim().lowercase() }.filter { it.isNotEmpty() }.toSet()
    }

    fun updateCloudData() {
        val value = PopTextPreference.getCloudPopTextValue(pref) ?: return
        styles = BobbleCoreSDK.gson.fromJson(value, PopTextModel::class.java).keyboardPopTextStyles.orEmpty()
    }

    /** Whether the text may be offered as PopText: within the character limit, or a listed phrase. */
    fun accepts(text: String) = text.isNotBlank() && (text.length <= charLimit || text.trim().lowercase() in whiteListedWords)
}
