package com.quadarix.bobblesdk.content.model.api

/** The default sticker watermark from the user config. */
data class Watermark(
    val url: String? = null,
    val x: Int = 0,
    val y: Int = 0,
    val width: Int = 0
) {
    fun valid() = !url.isNullOrEmpty() && x >= 0 && y >= 0 && width > 0
}
