/*
 * Runs head sync as a chain of WorkManager jobs and exposes its end as a Completable. Downstream
 * sync runs first, then upstream sync and the resource download in parallel, all under the unique
 * name "headSync" that resetSync cancels. Completion is read from that unique work's LiveData,
 * which is observed on the main thread and released through a main-thread disposable. Share links
 * and connection-head downloads are handed to helper objects, with a database lookup only when a
 * head has no stored share URL.
 */
package bobble.heads

import android.os.Looper
import androidx.lifecycle.Observer
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadSyncManager
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.torvirel.database.HeadDB
import com.quadarix.bobblesdk.torvirel.worker.HeadResourcesDownloadWorker
import com.quadarix.bobblesdk.torvirel.worker.HeadSyncDownstreamWorker
import com.quadarix.bobblesdk.torvirel.worker.HeadSyncUpstreamWorker
import headutils.CharacterConnectionShareManager
import headutils.ShareUrlGenerator
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Action
import java.util.concurrent.TimeUnit

internal object HeadSyncManagerImpl : BobbleHeadSyncManager {

    override fun sync(): Completable {
        val downstreamSyncRequest = buildSyncRequest(HeadSyncDownstreamWorker::class.java)

        val headResourcesDownloadRequest = buildSyncRequest(HeadResourcesDownloadWorker::class.java)

        val upstreamSyncRequest = buildSyncRequest(HeadSyncUpstreamWorker::class.java)

        // The work is enqueued as soon as sync() is called, not when the returned Completable is
        // subscribed; only the waiting is deferred.
        BobbleCoreSDK.workManager?.let { workManager ->

            workManager
                .beginUniqueWork("headSync", ExistingWorkPolicy.REPLACE, downstreamSyncRequest)
                // Downstream sync should always happen first.
                .then(listOf(upstreamSyncRequest, headResourcesDownloadRequest))
                .enqueue()

            val variants = workManager.getWorkInfosForUniqueWorkLiveData("headSync")

            return Completable.create { emitter ->
                val observer = Observer<List<WorkInfo>> {
                    // The first list may come before the enqueued work is stored.
                    if (it.isEmpty()) return@Observer
                    // Completion is tied to the entry matching the resources download worker's
                    // class name: it completes once that work succeeded and fails once it ended
                    // otherwise. When no such entry is present, an error is signalled.
                    it.find { workInfo ->
                        workInfo.tags.contains(HeadResourcesDownloadWorker::class.java.name)
                    }?.apply {
                        if (this.state == WorkInfo.State.SUCCEEDED) {
                            emitter.onComplete()
                        } else if (this.state.isFinished) {
                            emitter.tryOnError(Exception("Head sync ended ${this.state}"))
                        }
                    } ?: run {
                        emitter.tryOnError(Exception())
                    }
                }
                Single.fromCallable {
                    // LiveData.observeForever must be called on the main thread, so registration
                    // is posted there through a one-shot Single.
                    variants.observeForever(observer)
                }.subscribeOn(AndroidSchedulers.mainThread()).subscribe()
                // Disposing the Completable removes the observer, also on the main thread, so the
                // LiveData no longer holds it.
                emitter.setDisposable(
                    disposableOnMainThread { variants.removeObserver(observer) },
                )
            }
        } ?: run {
            // Without a WorkManager nothing is enqueued and the caller gets an immediate error.
            return Completable.error(Exception("Work manager is null"))
        }
    }

    fun buildSyncRequest(workerClass: Class<out ListenableWorker>, input: Data = Data.EMPTY): OneTimeWorkRequest {
        // Each request waits for a connected network, and when its worker asks for a retry the
        // delay grows linearly from one hour: 1h, then 2h, then 3h.
        return OneTimeWorkRequest.Builder(workerClass)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .setBackoffCriteria(BackoffPolicy.LINEAR, 1L, TimeUnit.HOURS)
            .setInputData(input)
            .build()
    }

    /**
     * Creates a disposable that runs [action] on the main thread when disposed
     */
    private fun disposableOnMainThread(action: Action): Disposable {
        return Disposables.fromAction {
            // On the main thread the action runs at once; otherwise it is scheduled on a
            // main-thread worker, which disposes itself after running.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                action.run()
            } else {
                val worker = AndroidSchedulers.mainThread().createWorker()
                worker.schedule {
                    try {
                        action.run()
                    } catch (e: Exception) {
                        // An exception from the action is only logged, and the worker is still
                        // disposed afterwards.
                        BLog.printStackTrace(e)
                    }
                    worker.dispose()
                }
            }
        }
    }

    override fun downloadConnectionHead(
        connectionCharacterShareKey: String,
        connectionCharacterShareId: String,
        downloadSource: String,
    ): Single<BobbleHead> {
        return CharacterConnectionShareManager.downloadConnectionHead(connectionCharacterShareKey, connectionCharacterShareId, downloadSource)
    }

    override fun downloadConnectionHead(
        characterSyncId: Long,
        characterName: String,
        downloadSource: String,
    ): Single<BobbleHead> {
        return CharacterConnectionShareManager.downloadConnectionHead(characterSyncId, characterName, downloadSource)
    }

    override fun getShareableLink(bobbleHead: BobbleHead): Single<String> {
        // A head that already carries a share URL is answered at once without touching the
        // database.
        return bobbleHead.shareUrl?.let {
            Single.just(it)
        } ?: run {
            Single.fromCallable {
                // requireNotNull makes a missing head fail the Single with
                // IllegalArgumentException instead of passing null to ShareUrlGenerator.
                val characterUrl = requireNotNull(HeadDB.getInstance().headDao().getHeadById(bobbleHead.characterId)).let {
                    ShareUrlGenerator.getShareUrl(it)
                }

                characterUrl
            }
        }
    }

    override fun resetSync() {
        // Only the unique headSync chain is cancelled; a waiting sync() Completable then sees a
        // finished state that is not SUCCEEDED and fails.
        BobbleCoreSDK.workManager?.cancelUniqueWork("headSync")
    }
}
