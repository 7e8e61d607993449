/*
 * A FrameLayout that shows one content item through a pluggable renderer and turns clicks into
 * exported results. A renderer must be assigned to contentRenderingContext before setContent,
 * notifyViewRecycled or any click, because its getter throws while unset. setContent first lets
 * the renderer release the view, then stores the item and metadata and renders only if the
 * renderer accepts it. A click exports the stored pair on a main-thread coroutine, and detaching
 * cancels that export while keeping the scope for reuse.
 */
package com.quadarix.bobblesdk.content_core.sdk

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.content.ContentItem
import app.content.ContentRenderer
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import metadata.ContentMetadata
import output.BaseContentOutput

class BobbleContentView : FrameLayout {
    private val scope = MainScope()
    /**
     * Holds the export started by the latest click so a newer click can cancel it.
     */
    private var clickJob: Job? = null

    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs
    )

    private var content: ContentItem? = null
    private var renderParams: ContentMetadata? = null
    private var contentRenderingInstance: ContentRenderer? = null
    var contentRenderingContext: ContentRenderer
        get() {
            // Fails with a plain Exception instead of returning null, so a renderer must be set
            // first.
            if(contentRenderingInstance == null) {
                throw Exception("ContentRenderingInstance cannot be null")
            }
            return contentRenderingInstance!!
        }
        set(value) {
            contentRenderingInstance = value
        }

    val currentContent get() = content

    fun setContent(content: ContentItem, metadata: ContentMetadata?) {
        // Runs even on the first call, so the renderer must already be assigned here.
        notifyViewRecycled()
        this.content = content
        this.renderParams = metadata
        // Rejected items are still stored, so a later click exports them although nothing was
        // drawn.
        if(contentRenderingContext.canRender(content)) {
            contentRenderingContext.render(content, metadata, this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels any running click export so the listener is not called after the view leaves the
        // window; the scope stays live for when a recycled cell is attached again.
        scope.coroutineContext.cancelChildren()
    }

    fun notifyViewRecycled() {
        contentRenderingContext.onViewRecycled(this)
    }

    fun setContentClickListener(listener: (Result<BaseContentOutput>) -> Unit) {
        this.setOnClickListener {
            // Read at click time, so a click exports whatever setContent stored last.
            val currentContent = this.content
            val currentParams = this.renderParams
            if (currentContent == null) {
                listener(Result.failure<BaseContentOutput>(Exception(
                    "No content has been set yet"
                )))
                return@setOnClickListener
            }
            // Only the latest click's export is kept running
            clickJob?.cancel()
            clickJob = scope.launch {
                listener(contentRenderingContext.export(currentContent, currentParams))
            }
        }
    }
}
