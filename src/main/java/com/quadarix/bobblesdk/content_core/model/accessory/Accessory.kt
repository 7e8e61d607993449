package com.quadarix.bobblesdk.content_core.model.accessory

/** An accessory that a sticker puts on the head. */
data class Accessory(val id: Int)
