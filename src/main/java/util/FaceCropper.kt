package util

import android.graphics.Bitmap
import android.graphics.PointF
import android.media.FaceDetector

/**
 * Cuts the face out of a photo: the square reaching twice the eye distance from the first face's
 * mid point on each side, kept inside the photo.
 */
object FaceCropper {

    fun crop(bitmap: Bitmap, faces: Array<FaceDetector.Face>): Bitmap {
        val face = faces.first()
        val mid = PointF().also { face.getMidPoint(it) }
        val reach = face.eyesDistance() * 2
        val left = (mid.x - reach).coerceAtLeast(0f).toInt()
        val top = (mid.y - reach).coerceAtLeast(0f).toInt()
        val right = (mid.x + reach).coerceAtMost(bitmap.width.toFloat()).toInt()
        val bottom = (mid.y + reach).coerceAtMost(bitmap.height.toFloat()).toInt()
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top)
    }
}
