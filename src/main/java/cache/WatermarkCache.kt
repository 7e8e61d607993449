package cache

import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader

/** Keeps the sticker watermark image on disk: the one from the user config, else the seeded one. */
object WatermarkCache {

    private val watermarkDir: String
        get() = FileUtil.join(BobbleStaticContentSDK.rootDir, "watermark").also { FileUtil.mkdirs(it) }

    val defaultWatermarkPath: String
        get() = FileUtil.join(watermarkDir, "default_watermark.png")

    suspend fun save(url: String) {
        ResourceDownloader.downloadResourcesSuspend(url, watermarkDir)
    }

    fun getWatermarkPath(url: String?): String? {
        val saved = url?.let { FileUtil.getFileNameFromUrl(it) }?.let { FileUtil.join(watermarkDir, it) }
        return listOfNotNull(saved, defaultWatermarkPath).firstOrNull { FileUtil.exists(it) }
    }
}
