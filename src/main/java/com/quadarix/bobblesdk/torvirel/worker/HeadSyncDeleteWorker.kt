package com.quadarix.bobblesdk.torvirel.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.core.utils.BLog

/**
 * Deletes a head character, given by its "serverId", on the server after it was deleted here.
 */
class HeadSyncDeleteWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result = try {
        HeadSyncUpstreamWorker.post("delete", mapOf("serverId" to inputData.getLong("serverId", -1).toString()))
        Result.success()
    } catch (e: Exception) {
        BLog.printStackTrace(e)
        Result.retry()
    }
}
