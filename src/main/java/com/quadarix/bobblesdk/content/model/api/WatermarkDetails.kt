package com.quadarix.bobblesdk.content.model.api

/** Where a sticker places the watermark, in pixels of the sticker. */
data class WatermarkDetails(val x: Int = 0, val y: Int = 0, val width: Int = 0)
