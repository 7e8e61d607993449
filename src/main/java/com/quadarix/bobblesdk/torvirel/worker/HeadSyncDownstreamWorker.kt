/*
 * Fetches the server's head characters and saves, through MascotHeadConverter, each one whose id
 * is not yet a stored serverId. It then sets the synced-from-server flag in TorviRelPrefs.
 */
package com.quadarix.bobblesdk.torvirel.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.torvirel.TorviRelPrefs
import com.androidnetworking.AndroidNetworking
import com.google.gson.reflect.TypeToken
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.torvirel.database.HeadDB
import com.quadarix.bobblesdk.torvirel.model.api.ServerHead
import torvirel.ApiUrls
import util.MascotHeadConverter

/**
 * Downstream head sync: stores the server's head characters that are not here yet; their images
 * stay URLs until HeadResourcesDownloadWorker fetches them.
 */
class HeadSyncDownstreamWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val response = AndroidNetworking.get(ApiUrls.charactersUrl())
            .addQueryParameter(BobbleCoreSDK.getApiParamsBuilder().withDeviceId().withClientId().withVersion().build())
            .build()
            .executeForParsed(object : TypeToken<Map<String, List<ServerHead>>>() {})
        // A failed request retries the whole work without touching the database or the sync flag.
        if (!response.isSuccess) {
            BLog.printStackTrace(response.error)
            return Result.retry()
        }
        val dao = HeadDB.getInstance().headDao()
        // Characters never uploaded have a null serverId and drop out of this list.
        val known = dao.getAllCombinedHeads().mapNotNull { it.headCharacter.serverId }
        // A missing "characters" key gives an empty list. A head with no headSource is treated as
        // SELF, and one that the converter turns into null is skipped.
        response.result["characters"].orEmpty().filter { it.id !in known }.forEach { head ->
            MascotHeadConverter.convert(head, HeadSource.valueOf(head.headSource ?: HeadSource.SELF.name))
                ?.let { dao.saveCombinedHead(it) }
        }
        TorviRelPrefs.setLastSyncedFromServer(true)
        return Result.success()
    }
}
