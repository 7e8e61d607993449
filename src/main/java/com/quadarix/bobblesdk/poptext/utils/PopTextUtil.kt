/*
 * Both entry points call draw. Draw reads font size, width share and watermark settings from
 * PopTextData and the display metrics on every call, so a PopTextData update applies to the next
 * bitmap. The only instance state is isWaterMarkUsed, which each draw overwrites, so it describes
 * only the most recent call.
 */
package com.quadarix.bobblesdk.poptext.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import cache.WatermarkCache
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.Optional
import com.quadarix.bobblesdk.poptext.model.PopTextModelItem
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk
import java.io.File
import java.io.FileOutputStream

/**
 * Draws PopText: the text in a style's font and colour, over its background image, wrapped at
 * the configured share of the screen width; a shared image also carries the watermark when it is
 * enabled.
 */
class PopTextUtil {

    /** Whether the last image drawn for sharing carries the watermark. */
    var isWaterMarkUsed = false
        private set

    /**
     * Preview drawing never adds the watermark, and it still resets isWaterMarkUsed to false.
     */
    fun getMultiLinePopText(text: String, model: PopTextModelItem): Bitmap = draw(text, model, false)

    /** Saves the text drawn for sharing under the module's sharing folder as PNG or WebP. */
    fun bitmapToUriConverter(text: String, context: Context, model: PopTextModelItem, fileExtension: String): Optional<File> {
        val bitmap = draw(text, model, true)
        val dir = FileUtil.createDirAndGetPath(PopTextSdk.rootDir, "sharing")
        val file = File(dir, "poptext_${model.styleId}_${System.currentTimeMillis()}$fileExtension")
        // Any extension but .webp, including an empty one, is written as PNG.
        val format = if (fileExtension == ".webp") Bitmap.CompressFormat.WEBP else Bitmap.CompressFormat.PNG
        val saved = FileOutputStream(file).use { bitmap.compress(format, 100, it) }
        // Only compress returning false gives Optional.None; an exception from opening the stream
        // reaches the caller.
        return if (saved) Optional.Value(file) else Optional.None
    }

    private fun draw(text: String, model: PopTextModelItem, forSharing: Boolean): Bitmap {
        val metrics = PopTextSdk.applicationContext.resources.displayMetrics
        val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            // fontSize is in dp: at density 2.0, a size of 20 gives 40 px text.
            textSize = PopTextData.fontSize * metrics.density
            // A missing or unparseable colour falls back to white, since parseColor throws on bad
            // input.
            color = model.textColor?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: Color.WHITE
            model.font?.url?.let { url ->
                BobbleCoreSDK.fontDownloader?.takeIf { it.exists(url) }?.getFontTypeface(url, -1)?.let { typeface = it }
            }
        }
        // At a width of 1080 px and a share of 80 percent this gives 864 px. A share of 0 is
        // raised to 1 px, since createBitmap needs a positive width.
        val width = (metrics.widthPixels * PopTextData.maxWidthPercent / 100).coerceAtLeast(1)
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_CENTER).build()
        val bitmap = Bitmap.createBitmap(width, layout.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val bounds = Rect(0, 0, bitmap.width, bitmap.height)
        // The background is stretched to the text's bounds and drawn first, so the text lands on
        // top.
        backgroundPath(model)?.let { BitmapFactory.decodeFile(it) }?.let { canvas.drawBitmap(it, null, bounds, null) }
        layout.draw(canvas)
        isWaterMarkUsed = false
        if (forSharing && PopTextData.isWatermarkVisible) {
            WatermarkCache.getWatermarkPath(PopTextData.watermarkUrl)?.let { BitmapFactory.decodeFile(it) }?.let { watermark ->
                val watermarkWidth = bitmap.width / 4
                // The watermark takes a quarter of the width, keeps its aspect ratio and sits
                // bottom-right: on an 864 px image, a 400x100 watermark becomes 216x54.
                val watermarkHeight = watermarkWidth * watermark.height / watermark.width.coerceAtLeast(1)
                canvas.drawBitmap(watermark, null,
                    Rect(bitmap.width - watermarkWidth, bitmap.height - watermarkHeight, bitmap.width, bitmap.height), null)
                isWaterMarkUsed = true
            }
        }
        return bitmap
    }

    /** The style's background image, once PopTextStyleDownloader has saved it. */
    private fun backgroundPath(model: PopTextModelItem): String? {
        val name = model.backgroundImageURL?.let { FileUtil.getFileNameFromUrl(it) } ?: return null
        return FileUtil.join(PopTextSdk.rootDir, "BackgroundPopText", name).takeIf { FileUtil.exists(it) }
    }
}
