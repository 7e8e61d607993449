/*
 * Fetches the mascot list on a schedule, downloads each mascot's raw image and face images under
 * the SDK root, and converts each mascot into a CombinedHeadModel. The converted heads are
 * reconciled against the mascot rows stored before the sync. Unknown serverIds are inserted,
 * missing ones are deleted with their files, and matching ones take the stored local id and are
 * updated. Per-gender and last-selected defaults are then moved onto the new set. onUpdate runs
 * all of this on an IO thread and reports the outcome through registerSuccess or registerFailure.
 */
package torvirel

import com.androidnetworking.AndroidNetworking
import com.google.gson.reflect.TypeToken
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.torvirel.database.HeadDB
import com.quadarix.bobblesdk.torvirel.model.api.MascotHeadApiResponse
import com.quadarix.bobblesdk.torvirel.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK
import app.torvirel.TorviRelPrefs
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import util.MascotHeadConverter

/**
 * Periodic sync of mascot heads, at the interval read from TorviRelPrefs on each access.
 */
internal object MascotHeadUpdater : PeriodicUpdater() {
    override val id = "mascot_head"

    override val timeIntervalInMillis: Long
        get() = TorviRelPrefs.getMascotHeadApiInterval()

    fun saveMascotHeads(mascotHeadApiResponse: MascotHeadApiResponse) {
        mascotHeadApiResponse.validate()
        val pendingHeads = arrayListOf<CombinedHeadModel>()
        val rawImagesDir = FileUtil.join(BobbleHeadSDK.rootDir, "heads_raw")
        val headImagesDir = FileUtil.join(BobbleHeadSDK.rootDir, "heads")
        FileUtil.mkdirs(rawImagesDir)
        FileUtil.mkdirs(headImagesDir)
        mascotHeadApiResponse.mascots?.forEach { mascot ->
            if (mascot == null) throw NullPointerException("originalImageURL cannot be null")
            // The URL field is overwritten in place with what downloadResource returns, so
            // MascotHeadConverter later reads that value rather than the server URL; each
            // faceImageURL below is handled the same way.
            mascot.originalImageURL = ResourceDownloader.downloadResource(
                mascot.originalImageURL ?: throw NullPointerException("originalImageURL cannot be null"),
                rawImagesDir
            )
            // A mascot without head variants ends the whole sync
            val headVariants = mascot.headVariants ?: return
            headVariants.forEach { headVariant ->
                headVariant.faceImageURL = ResourceDownloader.downloadResource(
                    headVariant.faceImageURL ?: throw NullPointerException("faceImageURL cannot be null"),
                    headImagesDir
                )
            }
            // A null conversion aborts the sync before any database write, so the database changes
            // only when every mascot converts.
            pendingHeads.add(MascotHeadConverter.convert(mascot)
                ?: throw IllegalArgumentException("Corrupt model received or failed to download resources"))
        }
        // Read once before any write, so all reconcile steps compare against this pre-sync
        // snapshot; rows inserted by saveNewHeads are not seen by syncServerIds or
        // deleteStaleHeads.
        val savedHeads = HeadDB.getInstance().headDao().getHeadsByHeadSource(HeadSource.MASCOT)
        saveNewHeads(pendingHeads, savedHeads)
        deleteStaleHeads(pendingHeads, savedHeads)
        // Must run before the default selection, which stores ids taken from pendingHeads; for
        // heads already stored, those are the local ids copied here.
        syncServerIds(pendingHeads, savedHeads)
        selectDefaultForGender(pendingHeads, savedHeads, Gender.MALE)
        selectDefaultForGender(pendingHeads, savedHeads, Gender.FEMALE)
        selectDefaultForGender(pendingHeads, savedHeads, Gender.UNISEX)
    }

    /**
     * Replaces a selection only when it is unset (negative id) or points at a mascot row from the
     * snapshot, so a head from another source stays selected. Example: a male default of 12 that
     * matches a saved mascot row becomes the id of the first pending head whose gender equals
     * MALE's value; with no such head the pref stays 12.
     */
    private fun selectDefaultForGender(pendingHeads: List<CombinedHeadModel>, savedHeads: List<CombinedHeadModel>, gender: Gender) {
        var currentId: Long =
            if (gender !== Gender.UNISEX) TorviRelPrefs.getDefaultHeadCharacterId(gender)
            else TorviRelPrefs.getLastSelectedHead()
        val isInSavedHeads = savedHeads.firstOrNull { it.headCharacter.id == currentId }
        val matched = isInSavedHeads?.headCharacter?.headSource == HeadSource.MASCOT

        if (currentId < 0L || matched){
            if (gender !== Gender.UNISEX) {
                val selectedHead = pendingHeads.firstOrNull {
                    it.headCharacter.gender == gender.value
                }
                if (selectedHead != null) {
                    TorviRelPrefs.setDefaultHeadCharacterId(gender, selectedHead.headCharacter.id)
                }
                return
            }
            // Unisex takes the first pending head of any gender; an empty response leaves the last
            // selection unchanged.
            val defaultHead = pendingHeads.getOrNull(0) ?: return
            TorviRelPrefs.setLastSelectedHead(defaultHead.headCharacter.id)
        }
    }

    /**
     * Pending heads whose serverId matches no saved row are new: they are saved.
     */
    private fun saveNewHeads(pendingHeads: List<CombinedHeadModel>, savedHeads: List<CombinedHeadModel>) {
        val orphanHeads = ArrayList<CombinedHeadModel>()
        pendingHeads.forEach { pendingHead ->
            if (savedHeads.none { it.headCharacter.serverId == pendingHead.headCharacter.serverId }) {
                orphanHeads.add(pendingHead)
            }
        }

        orphanHeads.forEach { orphanHead ->
            HeadDB.getInstance().headDao().saveCombinedHead(orphanHead)
        }
    }

    /**
     * Each pending head whose serverId matches a snapshot row takes that row's local id and is
     * written back, so the stored row gets the fresh server data; if several saved rows share a
     * serverId, each is updated and the last one's id remains.
     */
    private fun syncServerIds(pendingHeads: List<CombinedHeadModel>, savedHeads: List<CombinedHeadModel>) {
        pendingHeads.forEach { pending ->
            savedHeads.forEach { saved ->
                if (pending.headCharacter.serverId == saved.headCharacter.serverId) {
                    pending.headCharacter.id = saved.headCharacter.id
                    HeadDB.getInstance().headDao().updateHeadCharacter(pending.headCharacter)
                }
            }
        }
    }

    /**
     * Snapshot rows whose serverId is absent from the response are removed from the database,
     * along with their raw image file and every variant's head image file.
     */
    private fun deleteStaleHeads(pendingHeads: List<CombinedHeadModel>, savedHeads: List<CombinedHeadModel>) {
        val staleHeads = ArrayList<CombinedHeadModel>()
        savedHeads.forEach { saved ->
            if (pendingHeads.none { it.headCharacter.serverId == saved.headCharacter.serverId }) {
                staleHeads.add(saved)
            }
        }

        staleHeads.forEach { stale ->
            HeadDB.getInstance().headDao().deleteHeadCharacter(stale.headCharacter)
            FileUtil.delete(stale.headCharacter.rawImagePath)
            stale.headData.forEach { variant ->
                FileUtil.delete(variant.headPath)
            }
        }
    }

    override fun onUpdate() {
        val request = AndroidNetworking.get(ApiUrls.mascotsUrl())
            .addQueryParameter("deviceType", "android")
            .addQueryParameter(BobbleCoreSDK.getApiParamsBuilder()
                .withDeviceId()
                .withClientId()
                .withVersion()
                .withLocale()
                .withGeoLocation()
                .withUtmCampaign()
                .build()
            )
            .build()
        // executeForParsed blocks, so the request runs on the IO thread chosen by subscribeOn
        // below, not on the caller's thread.
        Single.fromCallable { request.executeForParsed(TypeToken.get(MascotHeadApiResponse::class.java)) }
            .map { response ->
                if (!response.isSuccess) {
                    BLog.printStackTrace(response.error)
                    // Rethrowing routes the failure to doOnError, which counts it through
                    // registerFailure.
                    throw response.error
                }
                response
            }
            .map { response ->
                // 304: mascots unchanged since the last fetch
                if (response.okHttpResponse.code() != 304) {
                    // Exceptions from saveMascotHeads, such as a failed download or conversion,
                    // also reach doOnError.
                    saveMascotHeads(response.result as MascotHeadApiResponse)
                }
            }
            .doOnError { throwable ->
                registerFailure()
                BLog.printStackTrace(throwable)
            }
            .doOnSuccess { registerSuccess() }
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { })
    }

    override fun bypassForce(): Boolean = true
}
