package com.quadarix.bobblesdk.content_core.model.expression

/** A facial expression that a sticker applies to the head. */
data class Expression(val id: Int)
