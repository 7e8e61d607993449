/*
 * Renders PopText items into pooled image views and exports them as shareable image files. In
 * render, the styled text is turned into a bitmap off the main thread using the util shared on
 * PopTextActionHandler, and the bitmap is passed to Glide on the main thread; a display event
 * fires once the load succeeds. In export, the text is written to a webp or png file, wrapped in a
 * FileProvider URI and returned as the output after a share event is logged, and any exception
 * becomes a failed Result. Image views are acquired per content view, released when that view is
 * recycled and cleared on dispose.
 */
package com.quadarix.bobblesdk.poptext

import android.graphics.Bitmap
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.core.interfaces.GlideRequestListener
import com.quadarix.bobblesdk.core.utils.Optional
import com.quadarix.bobblesdk.poptext.listeners.PopTextActionHandler
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk
import com.quadarix.bobblesdk.poptext.utils.PopTextEvents
import com.quadarix.bobblesdk.poptext.utils.PopTextUtil
import output.BaseContentOutput
import app.content.ContentItem
import metadata.ContentMetadata
import app.content.ContentRenderer
import viewpool.ImageViewPool
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PopTextRenderingContext : ContentRenderer() {

    /**
     * Pool sized at five image views; render acquires from it, onViewRecycled releases, and
     * dispose clears it after the base cleanup.
     */
    private val imageViewPool = ImageViewPool(poolSize = 5)

    override suspend fun start() {}

    override fun dispose() {
        super.dispose()
        imageViewPool.clear()
    }

    override fun canRender(content: ContentItem): Boolean {
        return content is PoptextBobbleContent
    }

    override fun render(
        content: ContentItem,
        metadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        // Other content types return before any view is taken from the pool.
        if (content !is PoptextBobbleContent) return

        val imageView = imageViewPool.acquire(contentView)

        imageView.loadImage(contextScope) {
            // Drawing the text into a bitmap runs on the Default dispatcher; the block yields null
            // if the shared util is still missing.
            val bitmap: Bitmap? = withContext(Dispatchers.Default) {
                // Lazily create the shared util used for rendering
                if (PopTextActionHandler.mPopTextUtil == null) {
                    PopTextActionHandler.mPopTextUtil = PopTextUtil()
                }
                val popTextUtil = PopTextActionHandler.mPopTextUtil ?: return@withContext null
                // Caller-supplied input text takes precedence, falling back to otfText.
                val text = metadata?.inputText ?: content.otfText
                popTextUtil.getMultiLinePopText(text, content.popTextModel)
            }

            // The Glide request is started back on the Main dispatcher.
            withContext(Dispatchers.Main) {
                Glide.with(imageView).load(bitmap).listener(object : GlideRequestListener() {
                    override fun onComplete(success: Boolean) {
                        // Display is reported only after a successful load, so a failed load fires
                        // no impression trackers.
                        if (!success) return
                        PopTextEvents.onDisplay(
                            styleId = content.id,
                            screenName = screenName,
                            trackerList = content.impressionTrackers
                        )
                    }
                }).into(imageView)
            }
        }
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        imageViewPool.release(contentView)
    }

    override suspend fun export(
        content: ContentItem,
        metadata: ContentMetadata?
    ): Result<BaseContentOutput> = withContext(Dispatchers.Default) {
        if (content !is PoptextBobbleContent) {
            return@withContext Result.failure(Exception("Unsupported content format"))
        }

        try {
            // A fresh util per export, so the isWaterMarkUsed value read below belongs to this
            // conversion.
            val util = PopTextUtil()
            val mimeType =
                metadata?.supportedMimeTypes?.find { it.contains("image/webp") }
            // Any supported type containing "image/webp" selects webp; for example ["image/png",
            // "image/webp"] gives ".webp", while null metadata or no match gives ".png".
            val fileExtension = if (mimeType != null) ".webp" else ".png"
            val text = metadata?.inputText ?: content.otfText
            // Any result other than Optional.Value makes this cast throw, and the catch below
            // returns it as a failure.
            val file = (util.bitmapToUriConverter(
                text,
                PopTextSdk.applicationContext,
                content.popTextModel,
                fileExtension
            ) as Optional.Value<File>).element

            val fileUri = FileProvider.getUriForFile(
                PopTextSdk.applicationContext,
                PopTextSdk.getFileProviderAuthority(),
                file
            )

            // Logged only once the file and URI exist, so a failed export sends no share trackers.
            PopTextEvents.onShared(
                content.otfText,
                content.id,
                util.isWaterMarkUsed,
                content.shareTrackers,
                screenName
            )

            Result.success(
                BaseContentOutput(
                    sourceContent = content,
                    metadata = metadata,
                    localPath = file.path,
                    shareUri = fileUri,
                    mimeType = "image/*"
                )
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Output is a still image, so play and pause do nothing.
     */
    override fun play(contentView: BobbleContentView) {}
    override fun pause(contentView: BobbleContentView) {}
}
