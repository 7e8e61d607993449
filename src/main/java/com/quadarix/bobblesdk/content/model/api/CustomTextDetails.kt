/*
 * Describes the user-text layer of a sticker as plain values: a box, a font, up to three strokes
 * and one shadow. Every part is nullable or defaulted, so a sticker may leave out any of them.
 */
package com.quadarix.bobblesdk.content.model.api

/** Where and how a sticker draws the user's own text. */
data class CustomTextDetails(
    val position: Position? = null,
    val originalHeight: Int? = null,
    val font: Font? = null,
    val stroke1: Stroke? = null,
    val stroke2: Stroke? = null,
    val stroke3: Stroke? = null,
    val shadow: Shadow? = null
) {
    data class Position(val x: Int = 0, val y: Int = 0, val width: Int = 0, val height: Int = 0)

    data class Font(val url: String? = null, val size: Int = 0, val color: String? = null)

    data class Stroke(val color: String? = null, val width: Int? = null)

    data class Shadow(
        val color: String? = null,
        val radius: Int? = null,
        val x: Int? = null,
        val y: Int? = null,
        val type: String? = null
    )
}
