package mask

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color

/** Recolours a sticker's character from its mask and alpha images. */
object MaskImageProcessor {

    /**
     * Each mask pixel of templateColors[i] takes replacementColors[i]. The first template colour is
     * the skin: it takes the head's face tone when there is one. Null when a colour can't be read.
     */
    fun applyColors(
        context: Context,
        mask: Bitmap,
        templateColors: List<String>,
        replacementColors: List<String>,
        faceTone: String?
    ): Bitmap? {
        val colors = try {
            templateColors.indices.associate { i ->
                val replacement = if (i == 0 && faceTone != null) faceTone else replacementColors.getOrNull(i)
                Color.parseColor(templateColors[i]) to Color.parseColor(replacement ?: return null)
            }
        } catch (e: IllegalArgumentException) {
            return null
        }
        val result = mask.copy(Bitmap.Config.ARGB_8888, true)
        val pixels = IntArray(result.width * result.height)
        result.getPixels(pixels, 0, result.width, 0, 0, result.width, result.height)
        for (i in pixels.indices) {
            colors[pixels[i]]?.let { pixels[i] = it }
        }
        result.setPixels(pixels, 0, result.width, 0, 0, result.width, result.height)
        return result
    }

    /** The alpha image's grey level becomes the character's opacity: white opaque, black clear. */
    fun applyAlpha(alpha: Bitmap, character: Bitmap): Bitmap {
        val result = character.copy(Bitmap.Config.ARGB_8888, true)
        for (y in 0 until minOf(alpha.height, result.height)) {
            for (x in 0 until minOf(alpha.width, result.width)) {
                val pixel = result.getPixel(x, y)
                val opacity = Color.alpha(pixel) * Color.red(alpha.getPixel(x, y)) / 255
                result.setPixel(x, y, (pixel and 0xFFFFFF) or (opacity shl 24))
            }
        }
        return result
    }
}
