/*
 * Plays one video story with a call-to-action row and forwards CTA taps to a CtaListener with no
 * file path. bind inflates the layout, wires the video listeners and starts loading the URL, and
 * the video starts itself once prepared. play shows a loader that the rendering-start callback
 * hides. pause records the position that the next prepare seeks to.
 */
package app.story

import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.core.content.res.ResourcesCompat
import app.listener.CtaListener
import app.model.StoryType
import com.quadarix.bobbleapp.R
import stories.StoryData

class VideoStoryView(context: Context) : RelativeLayout(context) {
    val viewCache = mutableMapOf<Int, View>()
    private lateinit var rootLayout: RelativeLayout
    private var videoView: VideoView? = null
    private lateinit var progressLoader: ProgressBar
    private lateinit var mShareView: LinearLayout
    private lateinit var mCTATextView: TextView
    private var storyData: StoryData? = null
    private var ctaListener: CtaListener? = null
    /**
     * Position in ms that onVideoPrepared seeks to; it starts at 50, is set by pause, and goes
     * back to 50 after each prepare.
     */
    private var seekPosition = 50

    fun bind(storyData: StoryData, ctaListener: CtaListener) {
        this.storyData = storyData
        this.ctaListener = ctaListener
        setupVideo(storyData.url ?: "")
    }

    private fun setupVideo(url: String) {
        rootLayout = LayoutInflater.from(context).inflate(R.layout.view_video_story, this) as RelativeLayout
        videoView = findViewById(R.id.videoView)
        progressLoader = findViewById<ProgressBar>(R.id.progress_loader)!!
        mShareView = findViewById<LinearLayout>(R.id.ll_share)!!
        mCTATextView = findViewById<TextView>(R.id.tv_cta)!!
        mCTATextView.text = storyData?.ctaText
        // Unlike the image story, the share icon appears only for the share type, not when the
        // type is null.
        if (storyData?.ctaType == StoryType.SHARE_STORY.value) {
            mCTATextView.setCompoundDrawablesWithIntrinsicBounds(
                ResourcesCompat.getDrawable(context.resources, R.drawable.ic_share_24_px, null),
                null, null, null
            )
        }
        videoView?.setVideoPath(url)

        val mediaController = MediaController(context)
        // The controller is attached but hidden, so no playback controls are shown.
        mediaController.visibility = GONE

        videoView?.setMediaController(mediaController)
        videoView?.setOnPreparedListener { player ->
            onVideoPrepared(player)
        }
        videoView?.setOnInfoListener { player, what, extra ->
            onVideoInfo(player, what, extra)
        }

        mShareView.setOnClickListener { view ->
            onShareClicked(view)
        }
    }

    private fun onVideoPrepared(player: MediaPlayer) {
        videoView?.background = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26 and up seek to the closest frame; older versions only have the int overload.
            player.seekTo(seekPosition.toLong(), MediaPlayer.SEEK_CLOSEST)
        } else {
            player.seekTo(seekPosition)
        }
        // For example, after a pause at 12000 ms the next prepare seeks to 12000, and later
        // prepares start at 50 again.
        seekPosition = 50
        videoView?.start()
    }

    fun pause() {
        seekPosition = videoView?.currentPosition ?: 50
        videoView?.pause()
    }

    fun play() {
        progressLoader.visibility = VISIBLE
        videoView?.requestFocus()
        videoView?.visibility = VISIBLE
        videoView?.start()
    }

    private fun onVideoInfo(player: MediaPlayer, what: Int, extra: Int): Boolean {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            // The loader shown by play stays visible until the first frame renders.
            progressLoader.visibility = GONE
            return true
        }
        return false
    }

    private fun onShareClicked(view: View) {
        ctaListener?.onCtaClicked(storyData, null)
    }
}
