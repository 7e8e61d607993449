package app.imageview

import android.content.Context
import android.util.AttributeSet
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.quadarix.bobblesdk.core.views.ImpressionImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class GlideImageView constructor(context: Context, attrs: AttributeSet? = null) : ImpressionImageView(context, attrs) {

    private var loadJob: Job? = null

    // Cancels any previous load before starting the new one
    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit) {
        // Without this cancel, a slower earlier load could finish after a newer one and show the
        // wrong image.
        loadJob?.cancel()

        loadJob = scope.launch {
            block()
        }
    }

    /** Loads the image at url with the given Glide options; Glide drops this view's older request. */
    fun setImageUrl(url: String?, options: (RequestBuilder<Drawable>) -> RequestBuilder<Drawable>) {
        options(Glide.with(this).load(url)).into(this)
    }

    /**
     * The job is cancelled before clearing Glide so a late load cannot write into a view that is
     * being reused.
     */
    override fun onViewRecycled() {
        loadJob?.cancel()
        reset()
        Glide.with(this).clear(this)
    }
}
