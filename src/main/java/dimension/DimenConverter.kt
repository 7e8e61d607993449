package dimension

import kotlin.math.roundToInt

/**
 * Turns a dimension read from resources into whole pixels.
 */
object DimenConverter {
    @JvmStatic
    fun toPixels(dimension: Float): Int = dimension.roundToInt()
}
