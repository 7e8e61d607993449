package com.quadarix.bobblesdk.torvirel.custom

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.torvirel.TorviRelPrefs
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.torvirel.R
import ui.TorviRelScreen

/**
 * The head creation frame: a header (photo preview or progress, title, close) above the current
 * screen. It takes the share of the window height that TorviRelPrefs sets for the app or the
 * keyboard, and runs the processing screen's loading timer.
 */
@SuppressLint("ViewConstructor")
class TorviRelView(context: Context, private val isDarkTheme: Boolean, private val fromKeyboard: Boolean) :
    LinearLayout(context) {

    interface Listener {
        fun onClose()

        /** A screen was shown: the creation state is to be saved. */
        fun onReset()
    }

    private var listener: Listener? = null
    private val preview: ImageView
    private val progress: View
    private val title: TextView
    private val close: View
    private val container: FrameLayout
    private val handler = Handler(Looper.getMainLooper())
    private var onLoadingDone: (() -> Unit)? = null
    private val loadingTimeout = Runnable { finishLoading() }
    private var hasPreview = false

    init {
        orientation = VERTICAL
        inflate(context, R.layout.torvirel_view, this)
        preview = findViewById<ImageView>(R.id.torvirel_preview)!!
        progress = findViewById<View>(R.id.torvirel_progress)!!
        title = findViewById<TextView>(R.id.torvirel_title)!!
        close = findViewById<View>(R.id.torvirel_close)!!
        container = findViewById<FrameLayout>(R.id.torvirel_screen_container)!!
        setBackgroundColor(backgroundColor(context, isDarkTheme))
        title.setTextColor(textColor(context, isDarkTheme))
        close.setOnClickListener { listener?.onClose() }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val share = if (fromKeyboard) TorviRelPrefs.getTorviRelViewHeightKeyboard() else TorviRelPrefs.getTorviRelViewHeightApp()
        var height = (resources.displayMetrics.heightPixels * share).toInt()
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = minOf(height, MeasureSpec.getSize(heightMeasureSpec))
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun showScreen(screen: TorviRelScreen) {
        val view = screen.screenView
        (view.parent as? ViewGroup)?.removeView(view)
        container.removeAllViews()
        container.addView(view)
        listener?.onReset()
    }

    fun setPreviewImage(uri: Uri) {
        hasPreview = true
        Glide.with(this).load(uri).into(preview)
    }

    fun setTitleText(@StringRes text: Int) {
        title.setText(text)
    }

    /** The header shows the photo preview, once there is one. */
    fun refreshHeader() {
        progress.visibility = GONE
        preview.visibility = if (hasPreview) VISIBLE else GONE
    }

    /** The header shows progress instead of the preview. */
    fun showProgress() {
        preview.visibility = GONE
        progress.visibility = VISIBLE
    }

    fun refreshControls() {
        close.visibility = VISIBLE
    }

    fun getScreenContainerHeight(): Int = container.height

    /** Runs [onDone] after [timeoutMillis], or earlier through finishLoading; replaces a running timer. */
    fun startLoadingTimer(timeoutMillis: Long, onDone: () -> Unit) {
        handler.removeCallbacks(loadingTimeout)
        onLoadingDone = onDone
        handler.postDelayed(loadingTimeout, timeoutMillis)
    }

    fun cancelLoadingTimer() {
        handler.removeCallbacks(loadingTimeout)
        onLoadingDone = null
    }

    /** Ends the loading now: the timer's callback runs at once, if one is waiting. */
    fun finishLoading() {
        handler.removeCallbacks(loadingTimeout)
        val done = onLoadingDone
        onLoadingDone = null
        done?.invoke()
    }

    companion object {
        fun backgroundColor(context: Context, isDarkTheme: Boolean): Int =
            ContextCompat.getColor(context, if (isDarkTheme) R.color.torvirel_background_dark else R.color.torvirel_background_light)

        /** The text colour of the flow's light or dark theme. */
        fun textColor(context: Context, isDarkTheme: Boolean): Int =
            ContextCompat.getColor(context, if (isDarkTheme) R.color.torvirel_text_dark else R.color.torvirel_text_light)
    }
}
