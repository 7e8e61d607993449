package headutils

import androidx.work.ExistingWorkPolicy
import androidx.work.workDataOf
import app.torvirel.TorviRelPrefs
import bobble.heads.HeadSyncManagerImpl
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadCategory
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.torvirel.database.HeadDB
import com.quadarix.bobblesdk.torvirel.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.torvirel.model.db.HeadData
import com.quadarix.bobblesdk.torvirel.worker.HeadResourcesDownloadWorker
import com.quadarix.bobblesdk.torvirel.worker.HeadSyncDeleteWorker
import com.quadarix.bobblesdk.torvirel.worker.HeadVariantWorker
import sydemex.headVariantWorkerTag
import sydemex.syncDeleteWorkerTag

/**
 * Stored heads as the SDK hands them out (one BobbleHead per variant), and the work that follows
 * deleting a head or changing the default head type.
 */
object HeadUtils {

    fun getBobbleHeads(head: CombinedHeadModel): List<BobbleHead> = head.headData.map { toBobbleHead(head, it) }

    /**
     * The variant of the given type, else of the default type, else the first one.
     */
    fun getBobbleHead(head: CombinedHeadModel, headType: Int?): BobbleHead {
        val type = headType ?: TorviRelPrefs.getDefaultHeadType()
        return toBobbleHead(head, head.headData.find { it.bobbleType == type } ?: head.headData.first())
    }

    fun toBobbleHead(head: CombinedHeadModel): BobbleHead = getBobbleHead(head, null)

    private fun toBobbleHead(head: CombinedHeadModel, data: HeadData): BobbleHead {
        val character = head.headCharacter
        return BobbleHead(
            characterId = character.id, headId = data.headId ?: data.id.toString(), name = character.name,
            gender = character.gender, headPath = data.headPath, bobbleType = data.bobbleType,
            headCategory = HeadCategory.valueOf(character.headSource.name), headSource = character.headSource,
            relation = character.relation, shareUrl = character.shareUrl, faceTone = data.faceTone,
            facePointMap = data.facePointMap, width = data.width, height = data.height,
        )
    }

    /**
     * Deletes the head and its images; a synced head is also deleted on the server. Where it was
     * its gender's default or the last selected head, the first remaining head of that gender
     * takes its place (-1 if none).
     */
    fun cleanUp(head: CombinedHeadModel) {
        val character = head.headCharacter
        val dao = HeadDB.getInstance().headDao()
        dao.deleteHeadCharacter(character)
        FileUtil.delete(character.rawImagePath)
        head.headData.forEach { FileUtil.delete(it.headPath) }
        character.serverId?.let {
            BobbleCoreSDK.workManager?.enqueueUniqueWork(syncDeleteWorkerTag, ExistingWorkPolicy.APPEND_OR_REPLACE,
                HeadSyncManagerImpl.buildSyncRequest(HeadSyncDeleteWorker::class.java, workDataOf("serverId" to it)))
        }
        val gender = Gender.from(character.gender)
        val next = dao.getHeadsByGender(character.gender).firstOrNull()?.headCharacter?.id ?: -1
        if (TorviRelPrefs.getDefaultHeadCharacterId(gender) == character.id) {
            TorviRelPrefs.setDefaultHeadCharacterId(gender, next)
        }
        if (TorviRelPrefs.getLastSelectedHead() == character.id) {
            TorviRelPrefs.setLastSelectedHead(next)
        }
    }

    /**
     * Fetches the new default type's variant of each head that lacks it, then downloads the images.
     */
    fun onDefaultHeadTypeChanged(headType: Int) {
        BobbleCoreSDK.workManager
            ?.beginUniqueWork(headVariantWorkerTag, ExistingWorkPolicy.REPLACE, HeadSyncManagerImpl.buildSyncRequest(HeadVariantWorker::class.java, workDataOf("headType" to headType)))
            ?.then(HeadSyncManagerImpl.buildSyncRequest(HeadResourcesDownloadWorker::class.java))
            ?.enqueue()
    }
}
