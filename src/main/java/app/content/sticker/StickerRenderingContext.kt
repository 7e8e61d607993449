/*
 * Renders sticker and recent-sticker items into pooled preview views, and exports them as
 * shareable files with content URIs. Rendering takes a view from the pool, gives it the shared
 * impression logger and a random color placeholder, then binds the content. Recycling returns
 * views to the pool, and dispose clears the pool and flushes the logger. Export picks a path by
 * content type: recent stickers are copied into a sharing directory, while new stickers are built
 * and also saved to recents in child coroutines.
 */
package app.content.sticker

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.FileProvider
import app.content.ContentItem
import app.content.ContentRenderer
import app.content.logging.StickerLogs
import app.content.share.SharePaths
import contentevents.ContentEventParamsFactory
import storage.StickerDirectories
import com.quadarix.bobblesdk.content.R
import com.quadarix.bobblesdk.content.model.db.RecentStickersModel
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.model.pojo.ContentOutput
import com.quadarix.bobblesdk.content.model.pojo.RecentSticker
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import metadata.ContentMetadata
import output.BaseContentOutput
import sticker.StickerContentBuilder

class StickerRenderingContext() : ContentRenderer() {

    /**
     * Built on the first getPlaceholders call and reused afterwards; null means not yet built.
     */
    private var placeholderDrawables: List<Drawable>? = null

    override var screenName: String? = null
        set(value) {
            // The custom setter runs only on later assignments; the initial null/false values
            // reach the logger through its constructor arguments below.
            impressionLogger.setScreenName(value)
            field = value
        }

    override var packageName: String? = null
        set(value) {
            impressionLogger.setPackageName(value)
            field = value
        }

    override var isKeyboardView: Boolean = false
        set(value) {
            impressionLogger.setKeyboardView(value)
            field = value
        }

    /*
    * Pool of reusable preview views.
    */
    private val viewPool = ContentPreviewViewPool(4)

    /*
    * Helps in logging Sticker Impressions.
    */
    private val impressionLogger = StickerLogs.ImpressionLogger(
        screenName = screenName,
        packageName = packageName,
        isKeyboard = isKeyboardView
    )

    /**
     * Creates the sharing directory on the IO dispatcher, then copies the stored file there in a
     * supported MIME type. A null metadata is treated as an empty list of supported types.
     */
    private suspend fun exportRecentSticker(
        content: RecentSticker,
        metadata: ContentMetadata?
    ): Result<BaseContentOutput> {
        val sharePath = withContext(Dispatchers.IO) {
            FileUtil.createDirAndGetPath(BobbleStaticContentSDK.rootDir, "sharing")
        }
        val (path, mimeType) = SharePaths.createShareableFile(
            sharePath,
            content.localPath,
            metadata?.supportedMimeTypes ?: emptyList()
        )
        // A null path means no shareable file was produced, so a failure is returned before any
        // URI is built or any share is logged.
        if (path == null) {
            return Result.failure(Exception("Couldn't create shareable file"))
        }
        val uri = FileProvider.getUriForFile(
            BobbleStaticContentSDK.applicationContext,
            BobbleStaticContentSDK.fileProviderAuthority,
            File(path)
        )
        val output = BaseContentOutput(content, metadata, path, uri, mimeType)
        StickerLogs.logRecentStickerShared(
            content,
            "sticker",
            packageName,
            isKeyboardView,
            screenName ?: "unknown"
        )
        return Result.success(output)
    }

    /**
     * Children started with launch finish before coroutineScope returns, so this call also waits
     * for the recents write. Each child catches its own exceptions, so a recents failure doesn't
     * cancel the export.
     */
    private suspend fun exportSticker(
        sticker: BobbleSticker,
        metadata: ContentMetadata?
    ): Result<BaseContentOutput> = coroutineScope {
        try {
            val isDefaultFormat =
                SharePaths.matchesDefaultFormat(metadata?.supportedMimeTypes ?: emptyList())
            // The exported file can't be reused for recents, so a default one is generated separately
            if (!isDefaultFormat) {
                launch {
                    try {
                        val output = StickerContentBuilder.build(sticker, true, metadata, true, false)
                        storeStickerInRecent(sticker, output)
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
            }
            // Build errors become a failed Result here; the outer catch handles exceptions thrown
            // by logging or event-parameter creation.
            val result = runCatching {
                StickerContentBuilder.build(sticker, true, metadata, isDefaultFormat, false)
            }
            // When the format is the default one, the returned output is itself stored in recents,
            // so no second build is needed.
            result.onSuccess { output ->
                if (isDefaultFormat) {
                    launch {
                        try {
                            storeStickerInRecent(sticker, output)
                        } catch (e: Exception) {
                            BLog.printStackTrace(e)
                        }
                    }
                }
                val params = ContentEventParamsFactory.create(output)
                StickerLogs.logStickerShared(
                    sticker,
                    params,
                    metadata?.type,
                    packageName,
                    isKeyboardView,
                    screenName ?: "unknown"
                )
            }
            result
        } catch (e: Exception) {
            BLog.printStackTrace(e)
            Result.failure(e)
        }
    }

    /**
     * Maps the resource color array to ColorDrawables once. If that array is empty, the random()
     * call in render throws NoSuchElementException.
     */
    private fun getPlaceholders(context: Context): List<Drawable> {
        var drawables = placeholderDrawables
        if (drawables == null) {
            val colors = context.resources.getIntArray(R.array.bobble_core_placeholder_colors)
            drawables = colors.map { ColorDrawable(it) }
            placeholderDrawables = drawables
        }
        return drawables
    }

    private suspend fun storeStickerInRecent(sticker: BobbleSticker, contentOutput: ContentOutput) {
        // Returns without storing if the output has no local path or the copy into the recents
        // directory gives null.
        val localPath = contentOutput.localPath ?: return
        val recentPath = StickerDirectories.copyToRecentDir(localPath) ?: return
        val model = RecentStickersModel(sticker, recentPath, contentOutput)
        ContentRoomDB.getInstance().getContentDao().insertRecentSticker(model)
    }

    /**
     * The parent's disposal runs first, then pooled views are dropped and pending impressions are
     * flushed.
     */
    override fun dispose() {
        super.dispose()
        viewPool.clear()
        impressionLogger.flushInternal()
    }

    override suspend fun export(
        content: ContentItem,
        metadata: ContentMetadata?
    ): Result<BaseContentOutput> {
        // Content types not handled here produce a failure instead of an exception; the types
        // accepted match those in canRender.
        return when (content) {
            is BobbleSticker -> exportSticker(content, metadata)
            is RecentSticker -> exportRecentSticker(content, metadata)
            else -> Result.failure(Exception("Unsupported content"))
        }
    }

    override fun render(content: ContentItem, metadata: ContentMetadata?, contentView: BobbleContentView) {
        val view = viewPool.obtainView(contentView)
        view.impressionLogger = impressionLogger
        // The placeholder is set before bind, and the logger is attached before bind too.
        view.setImageDrawable(getPlaceholders(contentView.context).random())
        view.bind(content, metadata, contextScope)
    }

    override fun canRender(content: ContentItem): Boolean {
        return content is RecentSticker || content is BobbleSticker
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        viewPool.recycleView(contentView)
    }

    /**
     * No setup is needed before rendering or exporting.
     */
    override suspend fun start() {
    }
}
