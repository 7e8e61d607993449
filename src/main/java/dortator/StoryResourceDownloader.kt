/*
 * Fetches the featured stories list and downloads the files a story needs, recording each saved
 * file's path in the database. Every download method splits its target into a folder and a file
 * name guessed from the URL, and its callback joins the two back into the stored path. A story
 * file download starts the assets and raw downloads only after its own paths are saved, so those
 * callbacks write into one shared StoryData object in turn. Download errors are only logged, and
 * stored paths stay unchanged.
 */
package dortator

import android.content.Context
import android.webkit.URLUtil
import app.network.ApiClient
import app.network.ErrorResponseHandler
import app.prefs.StatsPrefs
import app.threads.AppExecutors
import app.util.FileUtils
import app.util.Utils2
import app.util.ValueUtils
import app.util.ZipUtils
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError as ApiError
import io.reactivex.schedulers.Schedulers
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.storyOfTheDay.StoryOfTheDayParser
import com.androidnetworking.interfaces.DownloadListener
import io.reactivex.Completable as BackgroundCompletable
import io.reactivex.SingleObserver as SingleCallback
import java.io.File
import io.reactivex.disposables.Disposable
import models.StoryAccessory
import models.StoryCharacter
import stories.StoryData
import daos.AccessoryDao
import daos.CharacterDao2
import com.quadarix.bobbleapp.roomDB.StoryDao
import androidx.work.ExistingWorkPolicy as ExistingPolicy
import androidx.work.OneTimeWorkRequest as WorkRequest
import com.androidnetworking.common.Priority as RequestPriority

object StoryResourceDownloader {

    /**
     * Does nothing when the accessory or its URL is null or blank; otherwise it saves the file
     * into storyAccessory, and the callback stores the joined path on the accessory.
     */
    fun downloadStoryAccessory(
        accessory: StoryAccessory?,
        dao: AccessoryDao,
        storyAccessory: File
    ) {
        if (accessory == null || ValueUtils.isBlankOrNull(accessory.url)) return
        val downloadPaths =
            arrayOf(storyAccessory.absolutePath, URLUtil.guessFileName(accessory.url, null, null))
        AndroidNetworking.download(accessory.url, downloadPaths[0], downloadPaths[1])
            .setTag("ResourceDownloader")
            .setPriority(RequestPriority.HIGH)
            .setExecutor(AppExecutors.getSingleExecutor())
            .build()
            .startDownload(AccessoryDownloadCallback(accessory, downloadPaths, dao))
    }

    /**
     * Same flow as the accessory download, but the joined path is stored on the character through
     * CharacterDao2.
     */
    fun downloadStoryCharacter(
        character: StoryCharacter?,
        dao: CharacterDao2,
        storyCharacter: File
    ) {
        if (character == null || ValueUtils.isBlankOrNull(character.url)) return
        val downloadPaths =
            arrayOf(storyCharacter.absolutePath, URLUtil.guessFileName(character.url, null, null))
        AndroidNetworking.download(character.url, downloadPaths[0], downloadPaths[1])
            .setTag("ResourceDownloader")
            .setPriority(RequestPriority.HIGH)
            .setExecutor(AppExecutors.getSingleExecutor())
            .build()
            .startDownload(CharacterDownloadCallback(character, downloadPaths, dao))
    }

    /**
     * Downloads the raw story archive into rawFile's folder; the callback unzips it there and only
     * then sets rawPath.
     */
    fun downloadRawStory(storyData: StoryData?, rawFile: File, dao: StoryDao) {
        if (storyData == null || ValueUtils.isBlankOrNull(storyData.rawUrl)) return
        val downloadPaths =
            arrayOf(rawFile.absolutePath, URLUtil.guessFileName(storyData.rawUrl, null, null))
        AndroidNetworking.download(storyData.rawUrl, downloadPaths[0], downloadPaths[1])
            .setPriority(RequestPriority.HIGH)
            .setExecutor(AppExecutors.getSingleExecutor())
            .build()
            .startDownload(RawStoryDownloadCallback(downloadPaths, storyData, dao))
    }

    /**
     * Starts the story chain: the story file's callback saves its path, then starts the assets
     * download into storyAssets and, when needsRawDownload is set, the raw download into rawFile.
     */
    fun downloadStoryFile(storyData: StoryData?, storyFile: File, dao: StoryDao, storyAssets: File, rawFile: File) {
        if (storyData == null || ValueUtils.isBlankOrNull(storyData.storyFileUrl)) return
        val downloadPaths =
            arrayOf(storyFile.absolutePath, URLUtil.guessFileName(storyData.storyFileUrl, null, null))
        AndroidNetworking.download(storyData.storyFileUrl, downloadPaths[0], downloadPaths[1])
            .setPriority(RequestPriority.HIGH)
            .setExecutor(AppExecutors.getSingleExecutor())
            .build()
            .startDownload(
                StoryFileDownloadCallback(
                    storyData, downloadPaths, dao, storyAssets, rawFile
                )
            )
    }

    /**
     * Returns early on a blank assets URL; in that case StoryFileDownloadCallback has already set
     * assetsPath to the story file path.
     */
    fun downloadStoryAssets(storyData: StoryData?, dao: StoryDao, storyAssets: File) {
        if (storyData == null || ValueUtils.isBlankOrNull(storyData.assetsUrl)) return
        val downloadPaths =
            arrayOf(storyAssets.absolutePath, URLUtil.guessFileName(storyData.assetsUrl, null, null))
        AndroidNetworking.download(storyData.assetsUrl, downloadPaths[0], downloadPaths[1])
            .setTag("ResourceDownloader")
            .setPriority(RequestPriority.HIGH)
            .setExecutor(AppExecutors.getSingleExecutor())
            .build()
            .startDownload(StoryAssetsDownloadCallback(storyData, downloadPaths, dao))
    }

    /**
     * Throttles the featured-stories call: with cached false it returns when the last call time is
     * nonzero and younger than storyCallInterval seconds; cached true bypasses only this throttle,
     * not the storage and enabled checks.
     */
    fun fetchStoryOfTheDay(ctx: Context, cached: Boolean) {
        if (!Utils2.canAccessStorage(ctx)) return
        if (!StatsPrefs.getInstance().isStoryEnabled) return
        val nowMillis = System.currentTimeMillis()
        val storyLastApiTime = StatsPrefs.getInstance().storyLastApiTime
        // storyCallInterval is multiplied by 1000 to compare against milliseconds: an interval of
        // 3600 and a last call 1,000,000 ms ago give 1,000,000 < 3,600,000, so it returns.
        if (!cached && storyLastApiTime != 0L && nowMillis - storyLastApiTime < StatsPrefs.getInstance().storyCallInterval * 1000) return

        ApiClient.fetchFeaturedStories(true)
            .subscribeOn(Schedulers.io())
            .subscribe(StoryOfTheDayCallback())
    }

    private class StoryOfTheDayCallback : SingleCallback<String> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onSuccess(response: String) {
            // An empty response is ignored; otherwise it is parsed, and a one-time work request
            // with StoryOfTheDayParser as its worker class is queued.
            if (response.isNotEmpty()) {
                StoryOfTheDayParser.parse(response)
                val workRequest: WorkRequest = WorkRequest.Builder(StoryOfTheDayParser::class.java).addTag("StoryOfTheDay").build()
                // KEEP leaves any StoryOfTheDay work that is still pending in place and drops the
                // new request; a null WorkManager skips the enqueue.
                BobbleApp.getWorkManager()?.enqueueUniqueWork("StoryOfTheDay", ExistingPolicy.KEEP, workRequest)
            }
        }

        override fun onError(e: Throwable) {
        }
    }

    private class AccessoryDownloadCallback(
        private val accessory: StoryAccessory,
        private val downloadPaths: Array<String>,
        private val dao: AccessoryDao
    ) : DownloadListener {
        override fun onDownloadComplete() {
            // The stored path is the folder, a separator and the guessed file name, which is where
            // the download was written.
            accessory.localPath = arrayOf(downloadPaths[0], downloadPaths[1]).joinToString(File.separator)
            dao.update(accessory).subscribe()
        }

        override fun onError(error: ApiError) {
            ErrorResponseHandler.logErrorResponse(error, "")
        }
    }

    private class CharacterDownloadCallback(
        private val character: StoryCharacter,
        private val downloadPaths: Array<String>,
        private val dao: CharacterDao2
    ) : DownloadListener {
        override fun onDownloadComplete() {
            character.localPath = arrayOf(downloadPaths[0], downloadPaths[1]).joinToString(File.separator)
            dao.update(character).subscribe()
        }

        override fun onError(error: ApiError) {
            ErrorResponseHandler.logErrorResponse(error, "")
        }
    }

    private class RawStoryDownloadCallback(
        private val downloadPaths: Array<String>,
        private val storyData: StoryData,
        private val dao: StoryDao
    ) : DownloadListener {
        override fun onDownloadComplete() {
            // The Completable has no scheduler, so the unzip runs synchronously on the thread that
            // delivers the completion.
            BackgroundCompletable.fromRunnable(Runnable {
                val downloadedPath = arrayOf(downloadPaths[0], downloadPaths[1]).joinToString(File.separator)
                // rawPath is written only when the unzip succeeds and the archive no longer exists
                // at its download path; otherwise nothing is stored.
                if (ZipUtils.unzipTo(downloadedPath, downloadPaths[0]) && !FileUtils.exists(downloadedPath)) {
                    // raw path points to the story folder inside the download directory
                    storyData.rawPath =
                        arrayOf(downloadPaths[0], "story_${storyData.storyId}").joinToString(File.separator)
                    dao.update(storyData).subscribe()
                }
            }).subscribe()
        }

        override fun onError(error: ApiError) {
            ErrorResponseHandler.logErrorResponse(error, "")
        }
    }

    private class StoryFileDownloadCallback(
        private val storyData: StoryData,
        private val downloadPaths: Array<String>,
        private val dao: StoryDao,
        private val apiStoryAssetsFolder: File,
        private val apiRawStoryFolder: File
    ) : DownloadListener {
        override fun onDownloadComplete() {
            storyData.storyFilePath = arrayOf(downloadPaths[0], downloadPaths[1]).joinToString(File.separator)
            if (ValueUtils.isBlankOrNull(storyData.assetsUrl)) {
                // without an assets url, the story file also serves as the assets path
                storyData.assetsPath = arrayOf(downloadPaths[0], downloadPaths[1]).joinToString(File.separator)
            }
            // The assets and raw downloads start only after saveStoryPaths completes, so their
            // later updates follow a save that already holds the story file path.
            dao.saveStoryPaths(storyData).doOnComplete {
                if (ValueUtils.isNotBlank(storyData.assetsUrl)) {
                    StoryResourceDownloader.downloadStoryAssets(storyData, dao, apiStoryAssetsFolder)
                }
                if (storyData.needsRawDownload) {
                    StoryResourceDownloader.downloadRawStory(storyData, apiRawStoryFolder, dao)
                }
            }.subscribe()
        }

        /**
         * A failed story file download only logs, so neither the assets nor the raw download is
         * started.
         */
        override fun onError(error: ApiError) {
            ErrorResponseHandler.logErrorResponse(error, "")
        }
    }

    private class StoryAssetsDownloadCallback(
        private val storyData: StoryData,
        private val downloadPaths: Array<String>,
        private val dao: StoryDao
    ) : DownloadListener {
        override fun onDownloadComplete() {
            storyData.assetsPath = arrayOf(downloadPaths[0], downloadPaths[1]).joinToString(File.separator)
            // update receives the same storyData object the story file callback filled, so
            // storyFilePath is still set on it.
            dao.update(storyData).subscribe()
        }

        override fun onError(error: ApiError) {
            ErrorResponseHandler.logErrorResponse(error, "")
        }
    }
}
