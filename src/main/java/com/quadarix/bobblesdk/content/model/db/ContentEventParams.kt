package com.quadarix.bobblesdk.content.model.db

/**
 * Head and text details of a shared sticker, logged with its events and stored embedded in the
 * recent_stickers row.
 */
data class ContentEventParams(
    val headId: String? = null,
    val otfText: String? = null,
    val headSource: String? = null,
    val headRelation: String? = null,
    val headGender: String? = null,
    val headType: Int? = null,
    val isTranslated: Boolean = false,
    val translationLocale: String? = null
)
