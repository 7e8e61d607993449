// Stands in for the device's face detection (android.media.FaceDetector's native face model, which
// these machines lack: under Robolectric it finds no face). A plain rule takes its place: the face
// is the box of the pixels that differ from the photo's corner colour, reported in
// FaceDetector.Face form.
package facedetection

import android.graphics.Bitmap
import android.graphics.Color
import android.media.FaceDetector
import android.util.Pair
import exceptions.FaceNotDetectedException
import io.reactivex.Single
import kotlin.math.abs

object FaceDetection {

    private const val MIN_DIFFERENCE = 48

    /**
     * The faces found (at most [maxFaces]; this rule finds one) and their count; fails with
     * FaceNotDetectedException when the photo holds nothing but its background. [frontCamera] is
     * the device model's hint, which the rule does not need.
     */
    fun detect(bitmap: Bitmap, maxFaces: Int, frontCamera: Boolean): Single<Pair<Array<FaceDetector.Face>, Int>> = Single.fromCallable {
        val background = bitmap.getPixel(0, 0)
        var left = bitmap.width
        var top = bitmap.height
        var right = -1
        var bottom = -1
        for (y in 0 until bitmap.height) {
            for (x in 0 until bitmap.width) {
                if (differs(bitmap.getPixel(x, y), background)) {
                    left = minOf(left, x)
                    right = maxOf(right, x)
                    top = minOf(top, y)
                    bottom = maxOf(bottom, y)
                }
            }
        }
        if (right < 0 || maxFaces < 1) {
            throw FaceNotDetectedException(false)
        }
        val face = face(bitmap, (left + right + 1) / 2f, (top + bottom + 1) / 2f, maxOf(right - left + 1, bottom - top + 1) / 2f)
        Pair(arrayOf(face), 1)
    }

    private fun differs(color: Int, background: Int): Boolean =
        abs(Color.red(color) - Color.red(background)) + abs(Color.green(color) - Color.green(background)) +
            abs(Color.blue(color) - Color.blue(background)) > MIN_DIFFERENCE

    /** A FaceDetector.Face (filled by the native model on a device) with the given mid point and eye distance. */
    private fun face(bitmap: Bitmap, midX: Float, midY: Float, eyesDistance: Float): FaceDetector.Face {
        val constructor = FaceDetector.Face::class.java.getDeclaredConstructor(FaceDetector::class.java)
        constructor.isAccessible = true
        val face = constructor.newInstance(FaceDetector(bitmap.width, bitmap.height, 1))
        mapOf("mConfidence" to 1f, "mMidPointX" to midX, "mMidPointY" to midY, "mEyesDist" to eyesDistance).forEach { (name, value) ->
            FaceDetector.Face::class.java.getDeclaredField(name).apply { isAccessible = true }.setFloat(face, value)
        }
        return face
    }
}
