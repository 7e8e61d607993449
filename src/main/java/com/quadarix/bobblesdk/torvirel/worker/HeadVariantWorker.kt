/*
 * For each non-mascot head that lacks a variant of the "headType" input type, fetches the metadata
 * of one of its heads. When the server offers that variant, it is stored as new head data linked
 * to the character. headType is 0 when the input lacks it.
 */
package com.quadarix.bobblesdk.torvirel.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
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
 * Adds the "headType" variant to each of the user's heads that lacks it, from the server's
 * metadata of one of its heads; the image stays a URL until HeadResourcesDownloadWorker runs.
 */
class HeadVariantWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val headType = inputData.getInt("headType", 0)
        val dao = HeadDB.getInstance().headDao()
        dao.getAllCombinedHeads()
            .filter { head -> head.headCharacter.headSource != HeadSource.MASCOT && head.headData.none { it.bobbleType == headType } }
            .forEach { head ->
                val headId = head.headData.firstNotNullOfOrNull { it.headId } ?: return@forEach
                val response = AndroidNetworking.get(ApiUrls.headMetadataUrl().replace("{headId}", headId))
                    .addQueryParameter(BobbleCoreSDK.getApiParamsBuilder().withDeviceId().withClientId().withVersion().build())
                    .build()
                    .executeForParsed(TypeToken.get(ServerHead::class.java))
                if (!response.isSuccess) {
                    BLog.printStackTrace(response.error)
                    // One failed request ends the run with a retry. Heads handled before it
                    // already have their variant and are filtered out next time.
                    return Result.retry()
                }
                // A response without the wanted type skips this head.
                val variant = response.result.headVariants?.find { it.bobbleType == headType } ?: return@forEach
                MascotHeadConverter.toHeadData(variant)?.let {
                    it.headCharacterId = head.headCharacter.id
                    dao.insertHeadData(it)
                }
            }
        return Result.success()
    }
}
