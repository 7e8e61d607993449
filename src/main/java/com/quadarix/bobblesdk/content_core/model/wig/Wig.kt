package com.quadarix.bobblesdk.content_core.model.wig

/** A wig that a sticker puts on the head. */
data class Wig(val id: Int)
