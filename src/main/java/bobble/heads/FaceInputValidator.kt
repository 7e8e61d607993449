/*
 * Checks inputs for head creation and returns each value unchanged when it passes, so a caller can
 * wrap the value where it is used. Failures surface as exceptions from require, requireNotNull,
 * Gson or Color.parseColor.
 */
package bobble.heads

import android.graphics.Color
import android.graphics.Point
import com.google.gson.reflect.TypeToken
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil

internal object FaceInputValidator {
    private class FacePointMapTypeToken : TypeToken<Map<Long, Point>>()

    fun validateFacePointMap(facePointMap: String?): String {
        requireNotNull(facePointMap) { "facePointMap cannot be null" }
        /**
         * The string must parse as JSON into a map of Long keys to Point values with exactly 72
         * entries; the original string, not the parsed map, is returned.
         */
        val map = BobbleCoreSDK.gson.fromJson<Map<Long, Point>?>(
            facePointMap,
            FacePointMapTypeToken().type,
        ) as Map<Long, Point>?
        require(!(map == null || map.size != 72))
        requireNotNull(map)
        return facePointMap
    }

    fun validateLocalImage(localImage: String?): String {
        requireNotNull(localImage) { "Local image cannot be null" }
        require(FileUtil.exists(localImage)) { "File missing: $localImage" }
        return localImage
    }

    fun validateFaceColor(color: String?): String {
        requireNotNull(color) { "face color cannot be null" }
        // The parsed result is discarded; the call is made only so that an unparseable color
        // throws.
        Color.parseColor(color)
        return color
    }

    fun validateOriginalImage(originalImage: String?): String? {
        return originalImage?.let {
            // A path starting with "/" must exist on disk but still yields null; only a value
            // starting with "http" is returned, and anything else gives null.
            if (originalImage.startsWith("/")) {
                require(FileUtil.exists(originalImage)) { "File missing: $originalImage" }
                null
            } else if (originalImage.startsWith("http")) {
                originalImage
            } else {
                null
            }
        }
    }

    fun validateDimension(dimension: Int): Int {
        require(!(dimension <= 0)) { "dimension cannot be less than 0" }
        return dimension
    }
}
