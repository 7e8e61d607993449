/*
 * Pools ContentPreviewView instances. obtainView reuses the preview already inside a content view,
 * or else takes one from the pool or builds a new one. recycleView detaches a preview and keeps it
 * only while the pool holds fewer than maxSize views.
 */
package app.content.sticker

import android.view.ViewGroup
import com.quadarix.bobblesdk.content.sdk.ContentPreviewView
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView

/**
 * Keeps up to [maxSize] preview views taken out of recycled content views, for reuse by the next
 * content views that get rendered.
 */
class ContentPreviewViewPool(private val maxSize: Int) {

    private val pool = ArrayList<ContentPreviewView>()

    /**
     * Returns the first child that is a ContentPreviewView, or null.
     */
    private fun previewOf(contentView: BobbleContentView) =
        (0 until contentView.childCount).map { contentView.getChildAt(it) }.filterIsInstance<ContentPreviewView>().firstOrNull()

    fun obtainView(contentView: BobbleContentView): ContentPreviewView {
        previewOf(contentView)?.let { return it }
        val view = pool.removeLastOrNull() ?: ContentPreviewView(contentView.context)
        // Other children are removed so the preview fills the content view alone.
        contentView.removeAllViews()
        contentView.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return view
    }

    fun recycleView(contentView: BobbleContentView) {
        val view = previewOf(contentView) ?: return
        view.onViewRecycled()
        contentView.removeView(view)
        // A view beyond maxSize is dropped.
        if (pool.size < maxSize) pool.add(view)
    }

    fun clear() {
        pool.clear()
    }
}
