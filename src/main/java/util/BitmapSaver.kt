package util

import android.graphics.Bitmap
import com.quadarix.bobblesdk.core.utils.BitmapUtils
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK
import io.reactivex.Single
import java.io.File
import java.io.IOException

/**
 * Saves head images in the head module's folder.
 */
object BitmapSaver {

    /** Saves the bitmap as [dir]/[name].png; fails when it can't be written. */
    fun saveBitmapAsPNG(bitmap: Bitmap, name: String, dir: String): Single<File> = Single.fromCallable {
        val file = File(FileUtil.join(BobbleHeadSDK.rootDir, dir, "$name.png"))
        if (!BitmapUtils.saveImage(bitmap, file.path)) {
            throw IOException("Could not save $file")
        }
        file
    }
}
