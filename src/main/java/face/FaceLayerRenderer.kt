package face

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import heads.HeadAddOnProcessor
import sticker.ContentCreationMetaData

/**
 * Draws the user's head as a sticker's face: the head image, kept in proportion and centred in
 * the box of the opaque part of the sticker's own face image.
 */
class FaceLayerRenderer(
    private val metaData: ContentCreationMetaData,
    private val sticker: BobbleSticker,
    private val headAddOnProcessor: HeadAddOnProcessor
) {
    private var female = false

    /** A female head's face goes under the character layer, which draws it there. */
    fun setFemale(female: Boolean) {
        this.female = female
    }

    fun createFaceLayer(): Bitmap? {
        val head = metaData.head ?: return null
        if (!sticker.isHeadSupported) return null
        return headAddOnProcessor.headImage(head)
    }

    /** False when there is no face layer or no face image to place it by. */
    fun render(canvas: Canvas): Boolean {
        val face = metaData.faceLayer ?: return false
        val box = faceBox() ?: return false
        if (female) return true
        val scale = minOf(box.width().toFloat() / face.width, box.height().toFloat() / face.height)
        val width = face.width * scale
        val height = face.height * scale
        val left = box.exactCenterX() - width / 2
        val top = box.exactCenterY() - height / 2
        canvas.drawBitmap(face, null, RectF(left, top, left + width, top + height), Paint(Paint.FILTER_BITMAP_FLAG))
        return true
    }

    private fun faceBox(): Rect? {
        val image = metaData.faceImagePath?.let(BitmapFactory::decodeFile) ?: return null
        val box = Rect(image.width, image.height, 0, 0)
        for (y in 0 until image.height) {
            for (x in 0 until image.width) {
                if (Color.alpha(image.getPixel(x, y)) != 0) box.union(x, y, x + 1, y + 1)
            }
        }
        return box.takeIf { it.left < it.right }
    }
}
