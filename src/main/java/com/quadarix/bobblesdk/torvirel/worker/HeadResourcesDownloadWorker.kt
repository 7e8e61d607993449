/*
 * A work task that downloads each head image whose stored path is still a URL into the heads
 * folder under BobbleHeadSDK.rootDir, then rewrites the stored path to the local file. A failed
 * download leaves its row unchanged and makes the work retry, so only those rows are fetched again
 * on the next run.
 */
package com.quadarix.bobblesdk.torvirel.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.torvirel.database.HeadDB
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK

/**
 * Downloads the head images that are still URLs into the module's "heads" folder; retries while
 * any is missing.
 */
class HeadResourcesDownloadWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val dao = HeadDB.getInstance().headDao()
        val headImagesDir = FileUtil.createDirAndGetPath(BobbleHeadSDK.rootDir, "heads")
        var missing = false
        dao.getAllHeadData().filter { it.headPath.startsWith("http") }.forEach { headData ->
            val path = ResourceDownloader.downloadResource(headData.headPath, headImagesDir)
            if (path == null) missing = true else dao.updateHeadData(headData.copy(headPath = path))
        }
        return if (missing) Result.retry() else Result.success()
    }
}
