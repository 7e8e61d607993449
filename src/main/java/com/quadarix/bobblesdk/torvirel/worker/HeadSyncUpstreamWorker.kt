/*
 * Uploads pending head characters to the server and holds the request helper that the delete
 * worker also uses. doWork picks the non-mascot characters marked PENDING and passes each one to
 * upload. upload builds the request body, posts it as an add or a modify, and stores the returned
 * server id and share link with status SYNCED. Any exception, from a request or a file read, stops
 * the loop and schedules a retry; characters already uploaded in that run stay SYNCED and are not
 * sent again.
 */
package com.quadarix.bobblesdk.torvirel.worker

import android.content.Context
import android.util.Base64
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.androidnetworking.AndroidNetworking
import com.google.gson.reflect.TypeToken
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.torvirel.database.HeadDB
import com.quadarix.bobblesdk.torvirel.model.api.ServerHead
import com.quadarix.bobblesdk.torvirel.model.api.ServerHeadVariant
import com.quadarix.bobblesdk.torvirel.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.torvirel.model.db.HeadCharacter
import com.quadarix.bobblesdk.torvirel.model.db.SyncStatus
import torvirel.ApiUrls
import java.io.File

/**
 * Upstream head sync: uploads the user's head characters (mascots aside) changed since their last
 * upload.
 */
class HeadSyncUpstreamWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result = try {
        HeadDB.getInstance().headDao().getAllCombinedHeads()
            .filter { it.headCharacter.headSource != HeadSource.MASCOT && it.headCharacter.syncStatus == SyncStatus.PENDING }
            .forEach { upload(it) }
        Result.success()
    } catch (e: Exception) {
        BLog.printStackTrace(e)
        Result.retry()
    }

    companion object {
        /**
         * Sends the character with its local head images, then stores the server's id and share
         * link on it and marks it synced.
         */
        fun upload(head: CombinedHeadModel): HeadCharacter {
            val character = head.headCharacter
            val body = ServerHead(
                id = character.serverId, name = character.name, gender = character.gender, relation = character.relation,
                headSource = character.headSource.name,
                headVariants = head.headData.map {
                    ServerHeadVariant(
                        headId = it.headId, bobbleType = it.bobbleType, faceTone = it.faceTone, facePointMap = it.facePointMap,
                        width = it.width, height = it.height,
                        image = if (it.headPath.startsWith("http")) null else Base64.encodeToString(File(it.headPath).readBytes(), Base64.NO_WRAP),
                    )
                },
            )
            // A character with no server id yet is new to the server and is added; one with an id
            // is modified. The body goes as a JSON string under the "character" parameter.
            val saved = post(if (character.serverId == null) "add" else "modify", mapOf("character" to BobbleCoreSDK.gson.toJson(body)))
            character.serverId = saved.id
            character.shareUrl = saved.shareUrl
            character.syncStatus = SyncStatus.SYNCED
            // The row is written only after the post succeeds, so a failure leaves it PENDING for
            // the next run.
            HeadDB.getInstance().headDao().updateHeadCharacter(character)
            return character
        }

        /**
         * Posts a character change ("add", "modify" or "delete") to the characters API; returns the
         * character as the server keeps it.
         */
        fun post(status: String, params: Map<String, String>): ServerHead {
            val response = AndroidNetworking.post(ApiUrls.charactersUrl())
                .addBodyParameter(BobbleCoreSDK.getApiParamsBuilder().withDeviceId().withClientId().withVersion().build())
                .addBodyParameter("status", status)
                .addBodyParameter(params)
                .build()
                .executeForParsed(TypeToken.get(ServerHead::class.java))
            // A failed request throws its error, which doWork and HeadSyncDeleteWorker turn into a
            // retry.
            if (!response.isSuccess) throw response.error
            return response.result
        }
    }
}
