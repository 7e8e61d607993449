/*
 * Checks that RenderingContextCompat wraps a ContentRenderer's suspending start in an object with
 * blockingAwait and blockingGet. That object completes only after start has returned, and ends
 * with the exception start throws. SlowStartRenderer delays 100 ms before finishing, so a
 * completion that did not wait for the suspend call would leave started false.
 */
package app.heads2

import app.content.ContentItem
import app.content.ContentRenderer
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import kotlinx.coroutines.delay
import metadata.ContentMetadata
import output.BaseContentOutput
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RenderingContextCompatTest {

    /** A renderer whose setup takes a while, then fails when told to. */
    private class SlowStartRenderer(private val failure: Exception?) : ContentRenderer() {
        /**
         * Set only after the delay, and only when no failure was given.
         */
        var started = false
        override suspend fun start() {
            delay(100)
            failure?.let { throw it }
            started = true
        }
        override fun canRender(content: ContentItem) = false
        override fun render(content: ContentItem, contentMetadata: ContentMetadata?, contentView: BobbleContentView) = Unit
        override fun onViewRecycled(contentView: BobbleContentView) = Unit
        override suspend fun export(content: ContentItem, metadata: ContentMetadata?): Result<BaseContentOutput> =
            Result.failure(UnsupportedOperationException())
    }

    @Test
    fun startCompletesWhenTheRendererHasStartedAndFailsWithIt() {
        val renderer = SlowStartRenderer(null)
        RenderingContextCompat(renderer).start().blockingAwait()
        // blockingAwait returned, so the renderer's start must have run to its end.
        assertEquals(true, renderer.started)

        val failure = IllegalStateException("no fonts")
        // blockingGet returns the error rather than throwing it; its message must be the one start
        // threw.
        assertEquals(failure.message, RenderingContextCompat(SlowStartRenderer(failure)).start().blockingGet()?.message)
    }
}
