/*
 * Image view that shows one sticker and reports at most one impression per bind. bind clears old
 * state, then either builds a BobbleSticker's output in a coroutine or takes a RecentSticker's
 * local path directly, and both end in setCurrentContent. Content, event params and rendering time
 * are stored only after Glide loads the file. logImpression then runs from that callback, the
 * layout and pre-draw listeners or onDraw, and the first call to find the view at least half
 * visible logs and clears canLogEvent until the next bind or onViewRecycled.
 */
package com.quadarix.bobblesdk.content.sdk

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import app.content.ContentItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.quadarix.bobblesdk.content.model.db.ContentEventParams
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.model.pojo.ContentOutput
import com.quadarix.bobblesdk.content.model.pojo.RecentSticker
import com.quadarix.bobblesdk.core.interfaces.GlideRequestListener
import com.quadarix.bobblesdk.core.utils.ViewUtil
import contentevents.ContentEventParamsFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import metadata.ContentMetadata
import app.impression.ImpressionTracker
import sticker.StickerContentBuilder

class ContentPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private var content: ContentItem? = null
    private var contentEventParams: ContentEventParams? = null
    private var contentOutput: ContentOutput? = null
    private var job: Job? = null
    /**
     * Milliseconds from the start of binding to a successful load, reset to 0 once logged.
     */
    private var renderingTime: Long = 0
    var impressionLogger: ImpressionTracker.Logger? = null
    private var canLogEvent = true

    private var onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        logImpression()
    }

    /**
     * Returns true so drawing goes ahead; the listener only checks visibility on each pre-draw
     * pass.
     */
    private val onPreDrawListener = ViewTreeObserver.OnPreDrawListener {
        logImpression()
        true
    }

    private fun bindRecentSticker(recentSticker: RecentSticker) {
        setCurrentContent(recentSticker, recentSticker.localPath, recentSticker.contentEventParams, System.currentTimeMillis())
    }

    private suspend fun bindSticker(sticker: BobbleSticker, metaData: ContentMetadata?) {
        val startTime = System.currentTimeMillis()
        // runCatching drops build failures, leaving the view blank with no impression.
        sticker.runCatching {
            StickerContentBuilder.build(this, false, metaData, true, false)
        }.onSuccess {
            contentOutput = it
            setCurrentContent(sticker, requireNotNull(it.localPath), ContentEventParamsFactory.create(it), startTime)
        }
    }

    private fun logImpression() {
        // A view 40% on screen logs nothing, and the next layout, pre-draw or draw tries again
        // until visibility reaches 50.
        if (canLogEvent && content != null && contentEventParams != null && ViewUtil.getVisiblePercentage(this) >= MINIMUM_PERCENTAGE_FOR_IMPRESSION) {
            when (val content = content) {
                is BobbleSticker -> {
                    // The elvis return is needed because the var cannot be smart-cast; if the
                    // params are null, the reset below is skipped.
                    impressionLogger?.logStickerImpression(content, contentEventParams ?: return, renderingTime)
                }
                is RecentSticker -> {
                    impressionLogger?.logRecentStickerImpression(content, contentEventParams ?: return, renderingTime)
                }
            }
            renderingTime = 0
            canLogEvent = false
        }
    }

    private fun reset() {
        setOnTouchListener(null)
        canLogEvent = true
        // Cancels a build still running from the previous bind.
        job?.cancel()
    }

    private fun setCurrentContent(content: ContentItem, localPath: String, eventParams: ContentEventParams, startTime: Long) {
        // Both caches are skipped, so the file at localPath is read fresh each time; a failed load
        // leaves content null, so nothing is logged.
        Glide.with(context).load(localPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).listener(object : GlideRequestListener() {
            override fun onComplete(success: Boolean) {
                if (success) {
                    this@ContentPreviewView.content = content
                    contentEventParams = eventParams
                    renderingTime = System.currentTimeMillis() - startTime
                    logImpression()
                }
            }
        }).into(this)
    }

    fun bind(content: ContentItem, contentMetaData : ContentMetadata? = null, scope: CoroutineScope) {
        // Clearing content first stops logImpression from reporting the previous item while the
        // new one loads.
        this.content = null
        contentOutput = null
        reset()
        Glide.with(this).clear(this)
        if (content is BobbleSticker) {
            job = scope.launch {
                bindSticker(content, contentMetaData)
            }
        } else if (content is RecentSticker) {
            bindRecentSticker(content)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        viewTreeObserver.addOnPreDrawListener(onPreDrawListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        viewTreeObserver.removeOnPreDrawListener(onPreDrawListener)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        logImpression()
    }

    /**
     * Unlike bind, this keeps content and contentEventParams; it only resets the touch listener,
     * logging flag and job and clears the image.
     */
    fun onViewRecycled() {
        reset()
        Glide.with(this).clear(this)
    }

    companion object {
        private const val MINIMUM_PERCENTAGE_FOR_IMPRESSION = 50
    }
}
