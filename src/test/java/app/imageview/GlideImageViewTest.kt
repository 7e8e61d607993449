/*
 * Checks that GlideImageView.launch cancels the job of an earlier load when a new one starts, and
 * that onViewRecycled cancels the last one. Each load suspends forever and completes its deferred
 * with "cancelled" in finally, so completion shows cancellation. The Unconfined dispatcher runs
 * each block up to its suspension at once.
 */
package app.imageview

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GlideImageViewTest {

    @Test
    fun aNewerLoadCancelsTheOlderOneAndRecyclingCancelsTheLast() = runBlocking {
        val view = GlideImageView(RuntimeEnvironment.getApplication())
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val outcomes = List(2) { CompletableDeferred<String>() }
        fun load(index: Int) = view.launch(scope) {
            try {
                awaitCancellation()
            } finally {
                outcomes[index].complete("cancelled")
            }
        }

        load(0)
        load(1)
        assertEquals("cancelled", outcomes[0].await())
        // The newer load is still suspended, so it was not cancelled by its own launch.
        assertEquals(false, outcomes[1].isCompleted)
        view.onViewRecycled()
        assertEquals("cancelled", outcomes[1].await())
    }
}
