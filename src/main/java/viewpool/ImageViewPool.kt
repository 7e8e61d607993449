package viewpool

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Image views that renderers place into content views, kept for reuse: at most poolSize free
 * ones are kept.
 */
class ImageViewPool(private val poolSize: Int) {

    private val free = ArrayDeque<PooledImageView>()

    /** Puts a free (or new) image view into the container, filling it. */
    fun acquire(container: ViewGroup): PooledImageView {
        release(container)
        val view = free.removeLastOrNull() ?: PooledImageView(container.context)
        container.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return view
    }

    /** Takes the container's pooled image view out of it, cancelling its load. */
    fun release(container: ViewGroup) {
        for (i in container.childCount - 1 downTo 0) {
            val view = container.getChildAt(i) as? PooledImageView ?: continue
            view.loadImage(null) {}
            view.setImageDrawable(null)
            container.removeViewAt(i)
            if (free.size < poolSize) free.addLast(view)
        }
    }

    fun clear() = free.clear()
}

/** An image view whose image is loaded by one job at a time: a newer load cancels the older. */
class PooledImageView(context: Context) : AppCompatImageView(context) {

    private var job: Job? = null

    fun loadImage(scope: CoroutineScope?, load: suspend () -> Unit) {
        job?.cancel()
        job = scope?.launch { load() }
    }
}
