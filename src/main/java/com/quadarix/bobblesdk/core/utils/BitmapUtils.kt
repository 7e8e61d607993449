package com.quadarix.bobblesdk.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import java.io.File
import java.io.FileOutputStream

object BitmapUtils {

    /**
     * Writes the bitmap as a PNG, creating parent directories; false on failure.
     */
    @JvmStatic
    fun saveImage(bitmap: Bitmap, path: String): Boolean = try {
        File(path).parentFile?.mkdirs()
        FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    } catch (e: Exception) {
        BLog.printStackTrace(e)
        false
    }

    /**
     * Returns a copy of the bitmap, same size, drawn over its own blurred silhouette in the given
     * colour, offset by (dx, dy).
     */
    @JvmStatic
    fun applyShadow(
        bitmap: Bitmap,
        color: String?,
        radius: Float,
        dx: Int,
        dy: Int,
        blur: BlurMaskFilter.Blur
    ): Bitmap {
        val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = if (color.isNullOrEmpty()) Color.BLACK else Color.parseColor(color)
            if (radius > 0) maskFilter = BlurMaskFilter(radius, blur)
        }
        val offset = IntArray(2)
        val alpha = bitmap.extractAlpha(shadowPaint, offset)
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        Canvas(result).apply {
            drawBitmap(alpha, (offset[0] + dx).toFloat(), (offset[1] + dy).toFloat(), shadowPaint)
            drawBitmap(bitmap, 0f, 0f, null)
        }
        alpha.recycle()
        return result
    }

    /**
     * Decodes the file and scales it to cover width x height, centre-cropped to exactly that size;
     * null if it can't be decoded.
     */
    @JvmStatic
    fun decodeAndCrop(path: String, width: Int, height: Int): Bitmap? =
        BitmapFactory.decodeFile(path)?.let { scaleCropped(it, width, height) }

    /**
     * Cuts the centre height x width part out of the bitmap (height first), no larger than the bitmap.
     */
    @JvmStatic
    fun cropCenter(height: Int, width: Int, bitmap: Bitmap): Bitmap {
        val w = minOf(width, bitmap.width)
        val h = minOf(height, bitmap.height)
        return Bitmap.createBitmap(bitmap, (bitmap.width - w) / 2, (bitmap.height - h) / 2, w, h)
    }

    /**
     * Scales the bitmap to cover width x height, keeping its aspect ratio, then centre-crops it.
     */
    @JvmStatic
    fun scaleCropped(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        val scale = maxOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val scaled = Bitmap.createScaledBitmap(
            bitmap,
            maxOf(width, Math.round(bitmap.width * scale)),
            maxOf(height, Math.round(bitmap.height * scale)),
            true
        )
        return cropCenter(height, width, scaled)
    }

    /**
     * Decodes a story image: an absolute path, or one relative to the app's files folder; null if
     * it is missing or can't be decoded.
     */
    @JvmStatic
    fun loadStoryBitmap(context: Context, path: String?): Bitmap? {
        if (path.isNullOrEmpty()) return null
        val file = File(path).let { if (it.isAbsolute) it else File(context.filesDir, path) }
        return if (file.exists()) BitmapFactory.decodeFile(file.path) else null
    }
}
