package cache

import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import model.ContentCoreConfig
import java.io.File

/**
 * The disk cache of rendered content and of the resources downloaded to render it. Entries are
 * stamped when used, and cleanCache evicts the least recently used ones beyond the size limit.
 */
object ContentCacheManager {

    const val CACHE_GROUP = "content-cache"

    private val cacheDir: String
        get() = FileUtil.join(ContentCoreSDK.cacheDir, "content").also { FileUtil.mkdirs(it) }

    /** Where raw resources are downloaded and unpacked. */
    val resourcesDir: String
        get() = FileUtil.join(cacheDir, "resources").also { FileUtil.mkdirs(it) }

    private val outputDir: String
        get() = FileUtil.join(cacheDir, "output").also { FileUtil.mkdirs(it) }

    fun getOutputFile(cacheKey: String, extension: String) = File(outputDir, "$cacheKey.$extension")

    /** Marks a cached file as just used, so eviction keeps it longest. */
    suspend fun touch(path: String) {
        ResourceDownloader.createLastAccessedTimeFile(CACHE_GROUP, path)
    }

    suspend fun cleanCache() {
        val config = ContentCoreSDK.contentCoreConfig ?: ContentCoreConfig()
        ResourceDownloader.restrictCacheDir(CACHE_GROUP, config.maxCacheSizeInBytes).join()
    }
}
