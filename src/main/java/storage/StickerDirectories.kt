package storage

import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import java.io.File

/** The folder that keeps the files of recently shared stickers, outside the evictable cache. */
object StickerDirectories {

    fun getStickersDirectory(): String =
        FileUtil.join(BobbleStaticContentSDK.rootDir, "stickers").also { FileUtil.mkdirs(it) }

    /** Returns the copy's path, or null when the copy fails. */
    fun copyToRecentDir(localPath: String): String? {
        val target = FileUtil.join(getStickersDirectory(), File(localPath).name)
        return if (FileUtil.copy(localPath, target)) target else null
    }
}
