package com.quadarix.bobblesdk.torvirel.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import analytics.HeadCreationAnalytics
import com.quadarix.bobblesdk.core.utils.BitmapUtils
import com.quadarix.bobblesdk.torvirel.R
import java.io.File

/**
 * The crop step of head creation: shows the part of the picked photo that makes the head (its
 * largest centred square) and returns it as a new image (result 10, the image as data), or asks
 * for another photo (result 13).
 */
class EditGalleryImage : BaseTorviRelActivity() {

    private lateinit var cropped: Bitmap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val photo = intent.data?.let { decode(it) }
        if (photo == null) {
            finish()
            return
        }
        val side = minOf(photo.width, photo.height)
        cropped = BitmapUtils.cropCenter(side, side, photo)
        setContentView(R.layout.activity_edit_gallery_image)
        findViewById<ImageView>(R.id.edit_image_preview)!!.setImageBitmap(cropped)
        findViewById<View>(R.id.edit_image_use)!!.setOnClickListener { usePhoto() }
        findViewById<View>(R.id.edit_image_other)!!.setOnClickListener {
            setResult(13)
            finish()
        }
    }

    /** The photo, scaled down by powers of two to at most MAX_SIDE a side; null if unreadable. */
    private fun decode(uri: Uri): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        (contentResolver.openInputStream(uri) ?: return null).use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        return contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }

    private fun usePhoto() {
        val headId = intent.getStringExtra(EXTRA_HEAD_ID)
        val file = File(cacheDir, "head_crop_$headId.png")
        BitmapUtils.saveImage(cropped, file.path)
        HeadCreationAnalytics.logCropDone(headId, intent.getBooleanExtra(EXTRA_FROM_KEYBOARD, false))
        setResult(10, Intent().setData(Uri.fromFile(file)))
        finish()
    }

    companion object {
        private const val MAX_SIDE = 1024
        private const val EXTRA_HEAD_ID = "headId"
        private const val EXTRA_FROM_KEYBOARD = "isFromKeyboard"

        fun putExtras(intent: Intent, uri: Uri, headId: String, fromKeyboard: Boolean) {
            intent.data = uri
            intent.putExtra(EXTRA_HEAD_ID, headId)
            intent.putExtra(EXTRA_FROM_KEYBOARD, fromKeyboard)
        }
    }
}
