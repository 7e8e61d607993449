/*
 * Shows one image story with a call-to-action row and hands CTA taps to a CtaListener. bind must
 * be called first: it stores the story, listener and optional bitmap, inflates the layout and
 * looks up the views the later steps rely on. The image comes from the bitmap when present,
 * otherwise from the story URL. On a tap, a present bitmap is written to a PNG file and that
 * file's path goes to the listener.
 */
package app.story

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import app.listener.CtaListener
import app.model.StoryType
import app.prefs.AppStorage
import app.util.Utils2
import com.bumptech.glide.Glide
import com.quadarix.bobbleapp.R
import stories.StoryData
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ImageStoryView(context: Context) : ConstraintLayout(context) {
    val viewCache = mutableMapOf<Int, View>()
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var mImageView: AppCompatImageView
    private lateinit var mCTATextView: TextView
    private lateinit var mShareView: LinearLayout
    private var storyData: StoryData? = null
    private var ctaListener: CtaListener? = null
    private var shareBitmap: Bitmap? = null

    fun bind(storyData: StoryData, ctaListener: CtaListener, shareBitmap: Bitmap?) {
        this.storyData = storyData
        this.ctaListener = ctaListener
        this.shareBitmap = shareBitmap

        rootLayout = LayoutInflater.from(context).inflate(R.layout.view_image_story, this) as ConstraintLayout
        mImageView = findViewById<AppCompatImageView>(R.id.iv_image_story)!!
        mShareView = findViewById<LinearLayout>(R.id.ll_share)!!
        mCTATextView = findViewById<TextView>(R.id.tv_cta)!!
        mCTATextView.text = this.storyData?.ctaText
        // The share icon is shown both for share-type stories and for stories with no CTA type.
        if (this.storyData?.ctaType == StoryType.SHARE_STORY.value || this.storyData?.ctaType == null) {
            mCTATextView.setCompoundDrawablesWithIntrinsicBounds(
                ResourcesCompat.getDrawable(context.resources, R.drawable.ic_share_24_px, null),
                null, null, null
            )
        }
        init()
    }

    private fun init() {
        // Glide is asked to load only while the hosting activity is alive; the bitmap takes
        // priority over the URL, and "" is the last fallback.
        if (Utils2.isActivityAlive(context)) {
            Glide.with(context)
                .load(shareBitmap ?: storyData?.url ?: "")
                .into(mImageView)
        }
        storyData?.setShareBitmap(shareBitmap)

        mShareView.setOnClickListener { view ->
            onShareClicked(view)
        }
    }

    private fun onShareClicked(view: View) {
        shareBitmap?.let {
            val folder = File(
                AppStorage.getInstance()
                    .resolvePath(File.separator + "popText")
            )
            // Creates the folder first so opening the output stream does not fail on a missing
            // directory; the fixed file name means each share overwrites the previous file.
            folder.mkdirs()
            val path =
                folder.absolutePath + File.separator + "SOTD_share_file.png"
            val file = File(path)
            try {
                FileOutputStream(file).use { fos ->
                    shareBitmap?.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    fos.flush()
                }
            } catch (e: IOException) {
                // On a write failure the method returns without calling the listener at all.
                return
            }
            ctaListener?.onCtaClicked(storyData, file.absolutePath)
        } ?: kotlin.run {
            ctaListener?.onCtaClicked(storyData, null)
        }
    }
}
