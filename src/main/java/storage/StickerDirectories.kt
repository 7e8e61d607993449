package storage

import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/** The folder that keeps the files of recently shared stickers, outside the evictable cache. */
object StickerDirectories {

    fun getStickersDirectory(): String =
        FileUtil.join(BobbleStaticContentSDK.rootDir, "stickers").also { FileUtil.mkdirs(it) }

    /** Returns the copy's path, or null when the copy fails. */
    fun copyToRecentDir(localPath: String): String? {
        val target = FileUtil.join(getStickersDirectory(), File(localPath).name)
        val copied = runCatching {
            FileInputStream(localPath).use { input ->
                FileOutputStream(target).use { output -> FileUtil.copy(input, output) }
            }
        }.getOrDefault(false)
        return if (copied) target else null
    }
}
