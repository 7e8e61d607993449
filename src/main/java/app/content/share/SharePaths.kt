package app.content.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.quadarix.bobblesdk.core.utils.FileUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Puts content files into the share folder in a format the receiving app accepts.
 */
object SharePaths {

    const val DEFAULT_MIME_TYPE = "image/png"

    private val formats = linkedMapOf(
        "image/png" to Bitmap.CompressFormat.PNG,
        "image/webp" to Bitmap.CompressFormat.WEBP,
        "image/jpeg" to Bitmap.CompressFormat.JPEG
    )

    private val extensions = mapOf("image/png" to "png", "image/webp" to "webp", "image/jpeg" to "jpg", "image/gif" to "gif")

    fun extensionOf(mimeType: String) = extensions[mimeType] ?: "png"

    fun compressFormatOf(mimeType: String) = formats[mimeType] ?: Bitmap.CompressFormat.PNG

    /** Decodes an image file; null when it is missing or not an image. */
    fun decode(path: String, options: BitmapFactory.Options? = null): Bitmap? =
        runCatching { File(path).inputStream().use { BitmapFactory.decodeStream(it, null, options) } }.getOrNull()

    /** Read from the image itself, since imported stickers are kept without an extension. */
    fun mimeTypeOf(path: String): String =
        BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { decode(path, it) }.outMimeType
            ?: extensions.entries.firstOrNull { it.value == File(path).extension.lowercase() }?.key
            ?: DEFAULT_MIME_TYPE

    /** Whether the accepted MIME type, exact or with "*" wildcards, covers [mimeType]. */
    fun accepts(accepted: String, mimeType: String): Boolean {
        val (type, subtype) = accepted.lowercase().split('/', limit = 2).let { it[0] to it.getOrElse(1) { "*" } }
        val (wantedType, wantedSubtype) = mimeType.split('/', limit = 2).let { it[0] to it[1] }
        return (type == "*" || type == wantedType) && (subtype == "*" || subtype == wantedSubtype)
    }

    /** True when no format is asked for or the default one is accepted. */
    fun matchesDefaultFormat(supportedMimeTypes: List<String>) =
        supportedMimeTypes.isEmpty() || supportedMimeTypes.any { accepts(it, DEFAULT_MIME_TYPE) }

    /** The first format this device can write that the receiver accepts, else null. */
    fun pickMimeType(supportedMimeTypes: List<String>): String? =
        if (supportedMimeTypes.isEmpty()) DEFAULT_MIME_TYPE
        else formats.keys.firstOrNull { mime -> supportedMimeTypes.any { accepts(it, mime) } }

    /**
     * Copies the file at [path] into [shareDir], converting it when the receiver does not accept its
     * format. Returns the new path and its MIME type, or nulls when no accepted format can be made.
     */
    fun createShareableFile(shareDir: String, path: String, supportedMimeTypes: List<String>): Pair<String?, String?> {
        val sourceMime = mimeTypeOf(path)
        val targetMime = if (supportedMimeTypes.isEmpty() || supportedMimeTypes.any { accepts(it, sourceMime) }) {
            sourceMime
        } else {
            pickMimeType(supportedMimeTypes) ?: return null to null
        }
        val bitmap = if (targetMime == sourceMime) null else decode(path) ?: return null to null
        val target = FileUtil.join(shareDir, "${System.currentTimeMillis()}_${File(path).nameWithoutExtension}.${extensionOf(targetMime)}")
        val written = runCatching {
            FileOutputStream(target).use { output ->
                bitmap?.compress(compressFormatOf(targetMime), 100, output)
                    ?: FileInputStream(path).use { input -> FileUtil.copy(input, output) }
            }
        }.getOrDefault(false)
        return if (written) target to targetMime else null to null
    }
}
