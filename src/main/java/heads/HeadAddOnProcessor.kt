package heads

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.quadarix.bobblesdk.core.model.BobbleHead

/**
 * Gives the head image that a sticker draws. The sticker's accessories, wigs and expressions
 * carry only their ids here, with no images, so the head is drawn as it was made.
 */
class HeadAddOnProcessor {

    /** Null when the head's image file can't be decoded. */
    fun headImage(head: BobbleHead): Bitmap? = BitmapFactory.decodeFile(head.headPath)
}
