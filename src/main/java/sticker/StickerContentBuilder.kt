/*
 * Turns a sticker and its request metadata into a written image file and a ContentOutput. build
 * settles the format, watermark, head and text first, because all four go into the cache key. Only
 * on a miss does render download the raw resources, draw them over the background colour and stamp
 * the watermark, and the bitmap is then written through a temp file and renamed into place. The
 * work runs on the IO dispatcher. Failure to get resources, a drawable layer or a file throws to
 * the caller.
 */
package sticker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import androidx.core.content.FileProvider
import app.content.share.SharePaths
import cache.ContentCacheManager
import cache.WatermarkCache
import cachekey.CacheKeyBuilder
import com.quadarix.bobblesdk.content.model.api.WatermarkDetails
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.model.pojo.CacheStatus
import com.quadarix.bobblesdk.content.model.pojo.ContentOutput
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import metadata.ContentMetadata
import heads.HeadAddOnProcessor
import prefs.WatermarkPrefs
import java.io.File
import java.io.FileOutputStream

/**
 * Renders a static sticker from its raw resources (StickerCreator draws the layers with the head
 * and the text) over its background colour, then the watermark. Outputs are cached by a key of
 * everything that changes the picture.
 */
object StickerContentBuilder {

    /**
     * @param forShare also copies the output into the share folder and gives it a FileProvider Uri
     * @param defaultFormat writes the default format instead of one from the metadata's MIME types
     * @param forceRebuild renders again even when the cache has the output
     */
    suspend fun build(
        sticker: BobbleSticker,
        forShare: Boolean,
        metadata: ContentMetadata?,
        defaultFormat: Boolean,
        forceRebuild: Boolean
    ): ContentOutput = withContext(Dispatchers.IO) {
        // With defaultFormat false, the format SharePaths picks from the metadata's MIME types is
        // used; no metadata, or no pick, falls back to the default.
        val mimeType = if (defaultFormat) SharePaths.DEFAULT_MIME_TYPE
        else SharePaths.pickMimeType(metadata?.supportedMimeTypes.orEmpty()) ?: SharePaths.DEFAULT_MIME_TYPE
        val watermarkPath = if (sticker.enableWatermark) WatermarkCache.getWatermarkPath(WatermarkPrefs.getInstance().url) else null
        val head = headFor(sticker, metadata)
        val translatedText = sticker.translationLocale?.let { sticker.translatedOTFText?.get(it) }
        // Typed text is used only if the sticker supports on-the-fly text, the metadata enables it
        // and the text is not empty. Otherwise the translation for the sticker's translation
        // locale is used, and with neither the sticker gets no text.
        val text = metadata?.inputText?.takeIf { sticker.isOtfSupported && metadata.isOtfEnabled && it.isNotEmpty() }
            ?: translatedText
        // Every input that changes the picture goes into the key, so another head, other text or
        // another format lands in a different file instead of reusing an old one.
        val cacheKey = CacheKeyBuilder().also { sticker.generateCacheKey(it) }
            .addDetails(head?.headId)
            .addDetails(text)
            .addUrl(watermarkPath)
            .addMimeType(mimeType)
            .build()
        val file = ContentCacheManager.getOutputFile(cacheKey, SharePaths.extensionOf(mimeType))
        val cached = !forceRebuild && file.exists()
        if (!cached) {
            val bitmap = render(sticker, head, text, watermarkPath)
            // A temp file of its own, since a preview and a share may build the same sticker at once.
            val temp = File.createTempFile(file.name, ".tmp", file.parentFile)
            FileOutputStream(temp).use { bitmap.compress(SharePaths.compressFormatOf(mimeType), 100, it) }
            if (!temp.renameTo(file)) throw Exception("Couldn't write sticker ${sticker.id}")
        }
        ContentCacheManager.touch(file.path)

        var localPath = file.path
        val shareUri = if (forShare) {
            val shareDir = FileUtil.createDirAndGetPath(BobbleStaticContentSDK.rootDir, "sharing")
            // When sharing, the returned path is the copy in the share folder rather than the
            // cache file, and the Uri points at that copy.
            localPath = SharePaths.createShareableFile(shareDir, file.path, listOf(mimeType)).first
                ?: throw Exception("Couldn't create shareable file")
            FileProvider.getUriForFile(
                BobbleStaticContentSDK.applicationContext,
                BobbleStaticContentSDK.fileProviderAuthority,
                File(localPath)
            )
        } else null

        ContentOutput(sticker, head, metadata, localPath, shareUri, mimeType).apply {
            cacheStatus = if (cached) CacheStatus.HIT else CacheStatus.MISS
            this.cacheKey = cacheKey
            translationLocale = sticker.translationLocale
            // True whenever the text used equals the translation, which includes typed text that
            // happens to match it; false when there is no text.
            isTranslated = text != null && text == translatedText
            otfText = text
        }
    }

    /** The metadata's head, else the current head of the sticker's gender; none if the sticker takes no head. */
    private fun headFor(sticker: BobbleSticker, metadata: ContentMetadata?): BobbleHead? {
        // Only an explicit false in the metadata turns the head off; null metadata leaves it on.
        if (!sticker.isHeadSupported || metadata?.isHeadEnabled == false) return null
        metadata?.bobbleHead?.let { return it }
        val headModule = BobbleCoreSDK.getModule(HeadModule::class.java) ?: return null
        // Any exception from the head lookup gives no head instead of failing the build.
        return runCatching { headModule.headManager.getCurrentHead(sticker.gender.value).blockingGet() }.getOrNull()
    }

    private suspend fun render(sticker: BobbleSticker, head: BobbleHead?, text: String?, watermarkPath: String?): Bitmap {
        val url = sticker.rawResourcesUrl ?: throw Exception("Sticker ${sticker.id} has no resources")
        val resources = ResourceDownloader.downloadResourcesSuspend(
            url, ContentCacheManager.resourcesDir, cacheKey = ContentCacheManager.CACHE_GROUP
        ).first ?: throw Exception("Couldn't download resources of sticker ${sticker.id}")

        // A directory holds separate layers for StickerCreator, with the face layer's path found
        // inside it; a single file is decoded as the finished picture.
        val drawn = if (File(resources).isDirectory) {
            val metaData = ContentCreationMetaData(head, text, findLayer(resources, "face"))
            StickerCreator(sticker).createStickerWith(resources, metaData, HeadAddOnProcessor())
        } else {
            SharePaths.decode(resources)
        } ?: throw Exception("Sticker ${sticker.id} has no drawable layer")

        // A new ARGB_8888 bitmap starts fully transparent, so with no background colour, or one
        // that Color.parseColor rejects, the layers sit on transparency.
        val result = Bitmap.createBitmap(drawn.width, drawn.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        sticker.backgroundColor?.let { color -> runCatching { canvas.drawColor(Color.parseColor(color)) } }
        canvas.drawBitmap(drawn, 0f, 0f, null)
        watermarkPath?.let { path ->
            val prefs = WatermarkPrefs.getInstance()
            drawWatermark(canvas, path, sticker.watermarkDetails ?: WatermarkDetails(prefs.x, prefs.y, prefs.width))
        }
        return result
    }

    /** A layer "face" is the file face.png or face.webp, searched through subfolders too. */
    private fun findLayer(dir: String, name: String): String? {
        // The whole file name must match, so "face.png" and "face.webp" match but "myface.png" and
        // "face" do not; the walk returns the first match in its top-down order.
        val regex = "${Regex.escape(name)}\\..+".toRegex()
        return File(dir).walk().firstOrNull { it.isFile && regex.matches(it.name) }?.absolutePath
    }

    private fun drawWatermark(canvas: Canvas, path: String, placement: WatermarkDetails) {
        val watermark = SharePaths.decode(path) ?: return
        // A zero or negative width would give an empty or inverted rect, or a division by zero
        // below, so the watermark is skipped.
        if (placement.width <= 0 || watermark.width <= 0) return
        // Keeps the aspect ratio with integer division; for example, a 200x50 watermark drawn at
        // width 100 is 50*100/200 = 25 high.
        val height = watermark.height * placement.width / watermark.width
        canvas.drawBitmap(
            watermark,
            null,
            Rect(placement.x, placement.y, placement.x + placement.width, placement.y + height),
            null
        )
    }
}
