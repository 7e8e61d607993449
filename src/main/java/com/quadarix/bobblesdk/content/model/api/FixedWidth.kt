package com.quadarix.bobblesdk.content.model.api

/** One pre-rendered preview size of a sticker. */
data class FixedWidth(val url: String? = null)
