package com.quadarix.bobblesdk.core.utils

import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * File helpers working on paths; failures are logged and reported as false or null.
 */
object FileUtil {

    /**
     * Appends each non-null child to the parent path: join("/a", "b", "c") is "/a/b/c".
     */
    @JvmStatic
    fun join(parent: String, vararg children: String?): String =
        children.fold(File(parent)) { file, child -> if (child == null) file else File(file, child) }.path

    @JvmStatic
    fun join(parent: File, vararg children: String?): String = join(parent.path, *children)

    @JvmStatic
    fun exists(path: String?): Boolean = path != null && File(path).exists()

    @JvmStatic
    fun mkdirs(path: String): Boolean {
        val dir = File(path)
        return dir.isDirectory || dir.mkdirs()
    }

    @JvmStatic
    fun createDirAndGetPath(parent: String, name: String): String = join(parent, name).also { mkdirs(it) }

    @JvmStatic
    fun getParent(path: String): String? = File(path).parent

    /**
     * The last path segment of the URL without its query, or null if there is none.
     */
    @JvmStatic
    fun getFileNameFromUrl(url: String): String? =
        Uri.parse(url).lastPathSegment?.takeIf { it.isNotEmpty() }

    /**
     * Creates an empty file (and its parent directories) unless it exists.
     */
    @JvmStatic
    fun create(path: String): Boolean = try {
        val file = File(path)
        file.parentFile?.mkdirs()
        file.exists() || file.createNewFile()
    } catch (e: IOException) {
        BLog.printStackTrace(e)
        false
    }

    @JvmStatic
    fun write(path: String, text: String): Boolean = try {
        File(path).writeText(text)
        true
    } catch (e: IOException) {
        BLog.printStackTrace(e)
        false
    }

    @JvmStatic
    fun readFile(path: String?): String? = try {
        path?.let { File(it).readText() }
    } catch (e: IOException) {
        BLog.printStackTrace(e)
        null
    }

    @JvmStatic
    fun rename(oldPath: String, newPath: String): Boolean {
        val target = File(newPath)
        if (target.exists()) target.deleteRecursively()
        return File(oldPath).renameTo(target)
    }

    /**
     * Size in bytes of a file, or of everything under a directory; 0 if it does not exist.
     */
    @JvmStatic
    fun size(path: String): Long = File(path).walkTopDown().filter { it.isFile }.sumOf { it.length() }

    /**
     * Deletes a file or a whole directory; true if nothing is left.
     */
    @JvmStatic
    fun delete(path: String?): Boolean {
        path ?: return false
        val file = File(path)
        return !file.exists() || file.deleteRecursively()
    }

    /**
     * Deletes the files under the directory that match the filter.
     */
    @JvmStatic
    fun delete(path: String, filter: (File) -> Boolean) {
        File(path).walkBottomUp().filter { it.isFile && filter(it) }.forEach { it.delete() }
    }

    /**
     * Copies the stream into the output and closes both; false if nothing could be copied.
     */
    @JvmStatic
    fun copy(input: InputStream?, output: OutputStream): Boolean {
        input ?: return false
        return try {
            input.use { source -> output.use { source.copyTo(it) } }
            true
        } catch (e: IOException) {
            BLog.printStackTrace(e)
            false
        }
    }

    @JvmStatic
    fun copy(sourcePath: String, destinationPath: String): Boolean = try {
        // The input is closed here too, should the output fail to open.
        FileInputStream(sourcePath).use { copy(it, FileOutputStream(destinationPath)) }
    } catch (e: IOException) {
        BLog.printStackTrace(e)
        false
    }

    /**
     * Adds a copy of the image to the device's Pictures collection.
     */
    @JvmStatic
    fun saveImageToGallery(path: String?): Boolean {
        val file = path?.let { File(it) }?.takeIf { it.isFile } ?: return false
        val resolver = BobbleCoreSDK.applicationContext.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Images.Media.MIME_TYPE,
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "image/*")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }
        return try {
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
            FileInputStream(file).use { copy(it, resolver.openOutputStream(uri) ?: return false) }
        } catch (e: Exception) {
            BLog.printStackTrace(e)
            false
        }
    }
}
