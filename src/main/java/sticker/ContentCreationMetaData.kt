package sticker

import android.graphics.Bitmap
import com.quadarix.bobblesdk.core.model.BobbleHead

/**
 * What one sticker is drawn with: the user's head and text (either may be absent) and the
 * sticker's own face image, which marks where the face goes.
 */
class ContentCreationMetaData(
    val head: BobbleHead?,
    val text: String?,
    val faceImagePath: String?
) {
    /** The head's face made for this sticker, once FaceLayerRenderer has made it. */
    var faceLayer: Bitmap? = null
        private set

    fun setFaceLayer(faceLayer: Bitmap?) {
        this.faceLayer = faceLayer
    }
}
