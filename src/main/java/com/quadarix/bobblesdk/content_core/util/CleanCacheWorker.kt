/*
 * A WorkManager job that clears the shared content cache and asks each collected content module to
 * clear its own. enqueue schedules it half an hour ahead under one unique name. doWork runs both
 * cleanups concurrently and reports success once they finish.
 */
package com.quadarix.bobblesdk.content_core.util

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import cache.ContentCacheManager
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class CleanCacheWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    companion object {

        // Schedules a single delayed cleanup; an already queued one is kept
        fun enqueue() {
            // 1800000 ms is 30 minutes, and repeated calls inside that window do not restart the
            // delay.
            val request = OneTimeWorkRequest.Builder(CleanCacheWorker::class.java)
                .setInitialDelay(
                    1800000L, TimeUnit.MILLISECONDS
                ).build()
            // When workManager is null, nothing is scheduled.
            BobbleCoreSDK.workManager?.enqueueUniqueWork(
                "clean-cache",
                ExistingWorkPolicy.KEEP,
                request
            )
        }

    }

    /**
     * coroutineScope waits for both launched children before success is returned.
     */
    override suspend fun doWork(): Result = coroutineScope {
        launch {
            ContentCacheManager.cleanCache()
        }
        launch {
            ContentCoreSDK.forEachModule {
                // A failing module is skipped so the remaining modules still get cleaned.
                runCatching {
                    it.cleanCache()
                }
            }
        }
        return@coroutineScope Result.success()
    }
}
