package bobble.heads

import android.os.Looper
import androidx.lifecycle.Observer
import androidx.work.ListenableWorker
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
import hk.r_2
import kk.d_2
import u1.n_2
import u1.u_2
import java.util.concurrent.TimeUnit

internal object HeadSyncManagerImpl : BobbleHeadSyncManager {

    override fun sync(): hk.b_2 {
        val downstreamSyncRequest = buildSyncRequest(HeadSyncDownstreamWorker::class.java)

        val headResourcesDownloadRequest = buildSyncRequest(HeadResourcesDownloadWorker::class.java)

        val upstreamSyncRequest = buildSyncRequest(HeadSyncUpstreamWorker::class.java)

        // The whole chain is registered under "headSync" with REPLACE, the same name resetSync
        // passes. Upstream sync and the resources download follow the downstream step.
        BobbleCoreSDK.workManager?.let { workManager ->

            workManager
                .b("headSync", u1.e_2.REPLACE, downstreamSyncRequest)
                // Downstream sync should always happen first.
                .b(listOf(upstreamSyncRequest, headResourcesDownloadRequest))
                .a()

            val variants = workManager.l("headSync")

            return hk.b_2.f { emitter ->
                val observer = Observer<List<u_2>> {
                    // Completion is tied to the entry matching the resources download worker's
                    // class name. When no such entry is present, an error is signalled.
                    it.find { workInfo ->
                        workInfo.b().contains(HeadResourcesDownloadWorker::class.java.name)
                    }?.apply {
                        if (this.a() == u_2.a_2.SUCCEEDED) {
                            emitter.onComplete()
                        }
                    } ?: run {
                        emitter.onError(Exception())
                    }
                    emitter.onComplete()
                }
                r_2.n {
                    variants.j(observer)
                }.x(jk.a_2.a()).s()
                // Removing the observer goes through disposableOnMainThread, so it runs on the
                // main thread whichever thread disposes.
                emitter.a(
                    disposableOnMainThread { variants.n(observer) },
                )
            }
        } ?: run {
            // Without a work manager, nothing is scheduled and the caller gets an immediate error.
            return hk.b_2.n(Exception("Work manager is null"))
        }
    }

    private fun buildSyncRequest(workerClass: Class<out ListenableWorker>): n_2 {
        // Each worker needs a connected network and retries with a linear backoff of one hour.
        return n_2.a_2(workerClass)
            .f(u1.b_2.a_2().b(u1.m_2.CONNECTED).a())
            .e(u1.a_2.LINEAR, 1L, TimeUnit.HOURS)
            .b()
    }

    /**
     * Creates a disposable that runs [action] on the main thread when disposed
     */
    private fun disposableOnMainThread(action: mk.a_2): kk.c_2 {
        return d_2.c {
            // On the main looper the action runs inline and no worker is created.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                action.run()
            } else {
                val worker = jk.a_2.a().a()
                worker.b {
                    // Exceptions are caught and logged so the worker is still disposed after the
                    // action.
                    try {
                        action.run()
                    } catch (e: Exception) {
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
    ): r_2<BobbleHead> {
        return CharacterConnectionShareManager.downloadConnectionHead(connectionCharacterShareKey, connectionCharacterShareId, downloadSource)
    }

    override fun downloadConnectionHead(
        characterSyncId: Long,
        characterName: String,
        downloadSource: String,
    ): r_2<BobbleHead> {
        return CharacterConnectionShareManager.downloadConnectionHead(characterSyncId, characterName, downloadSource)
    }

    override fun getShareableLink(bobbleHead: BobbleHead): r_2<String> {
        // A shareUrl already on the head is reused. Otherwise the stored record is loaded, and
        // requireNotNull throws IllegalArgumentException when the characterId has no record.
        return bobbleHead.shareUrl?.let {
            r_2.p(it)
        } ?: run {
            r_2.n {
                val characterUrl = requireNotNull(HeadDB.getInstance().headDao().getHeadChar(bobbleHead.characterId)).let {
                    ShareUrlGenerator.getShareUrl(it)
                }

                characterUrl
            }
        }
    }

    override fun resetSync() {
        BobbleCoreSDK.workManager?.d("headSync")
    }
}
