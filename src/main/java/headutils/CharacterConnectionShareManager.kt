/*
 * Both entry points build a query and hand it to one private download, which returns a cold
 * Single. Nothing runs until it is subscribed, and the work then blocks on the subscribing thread.
 * The work fetches the shared head, fetches its face images, converts it, clears its server
 * identity and saves it. It then returns the default-type BobbleHead. Any exception reaches the
 * subscriber as the Single's error.
 */
package headutils

import com.androidnetworking.AndroidNetworking
import com.google.gson.reflect.TypeToken
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.torvirel.database.HeadDB
import com.quadarix.bobblesdk.torvirel.model.api.ServerHead
import com.quadarix.bobblesdk.torvirel.model.db.SyncStatus
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK
import io.reactivex.Single
import torvirel.ApiUrls
import util.MascotHeadConverter

/**
 * Fetches a head character another user shared (by its share link's key and id, or by its synced
 * id) and stores it as a friend's head of this user.
 */
object CharacterConnectionShareManager {

    fun downloadConnectionHead(shareKey: String, shareId: String, downloadSource: String): Single<BobbleHead> =
        download(mapOf("connectionCharacterShareKey" to shareKey, "connectionCharacterShareId" to shareId, "downloadSource" to downloadSource), null)

    /**
     * When fetching by synced id, the given name replaces the server's name on the stored head.
     */
    fun downloadConnectionHead(characterSyncId: Long, characterName: String, downloadSource: String): Single<BobbleHead> =
        download(mapOf("characterId" to characterSyncId.toString(), "downloadSource" to downloadSource), characterName)

    private fun download(query: Map<String, String>, name: String?): Single<BobbleHead> = Single.fromCallable {
        val response = AndroidNetworking.get(ApiUrls.connectionCharacterUrl())
            .addQueryParameter(BobbleCoreSDK.getApiParamsBuilder().withDeviceId().withClientId().withVersion().build())
            .addQueryParameter(query)
            .build()
            .executeForParsed(TypeToken.get(ServerHead::class.java))
        // A failed response throws its own network error, so the subscriber receives that error.
        if (!response.isSuccess) throw response.error
        val shared = response.result
        name?.let { shared.name = it }
        val headImagesDir = FileUtil.createDirAndGetPath(BobbleHeadSDK.rootDir, "heads")
        // Each variant's face image URL is replaced by what ResourceDownloader returns for it in
        // the heads folder, before conversion reads it.
        shared.headVariants?.forEach { variant ->
            variant.faceImageURL = variant.faceImageURL?.let { ResourceDownloader.downloadResource(it, headImagesDir) }
        }
        // A null conversion ends the Single with IllegalArgumentException carrying this message.
        val head = requireNotNull(MascotHeadConverter.convert(shared, HeadSource.FNF)) { "Corrupt head received or failed to download resources" }
        // It becomes a head of this user's own, to be synced as such.
        head.headCharacter.apply {
            // With no serverId, HeadUtils.cleanUp enqueues no server delete for this head until it
            // has synced.
            serverId = null
            shareUrl = null
            syncStatus = SyncStatus.PENDING
        }
        HeadDB.getInstance().headDao().saveCombinedHead(head)
        HeadUtils.toBobbleHead(head)
    }
}
