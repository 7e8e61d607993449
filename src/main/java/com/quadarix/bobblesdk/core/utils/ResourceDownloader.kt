/*
 * Copies resources from app assets or downloads them from the network into a destination
 * directory, unpacks .zip archives, and trims cache groups by last-access time. Two parallel entry
 * points share downloads per url: downloadResource blocks on a CountDownLatch kept in queue and
 * runs the work on RxJava's io scheduler, while downloadResourcesSuspend shares a Deferred kept in
 * jobQueue and runs in lifetimeCoroutineScope. Network downloads write to a ".tmp" name and are
 * renamed only after success, so callers that find the final path on disk treat it as complete.
 * createLastAccessedTimeFile writes a ".0" timestamp sidecar and registers the parent directory
 * under a cache key, which restrictCacheDir later scans to delete the oldest entries.
 */
package com.quadarix.bobblesdk.core.utils

import app.util.ZipUtils
import com.androidnetworking.AndroidNetworking
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.CoreRetrofitClient
import com.quadarix.bobblesdk.core.prefs.ResourcesCacheDatastore
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

internal object ResourceDownloader {
    /**
     * Maps a url to the latch its waiters block on; the entry is removed before countDown, so a
     * call arriving after completion starts a new download unless the cache check hits first.
     */
    private val queue = ConcurrentHashMap<String, CountDownLatch>()

    /**
     * Holds one in-flight Deferred per url; the job removes its own entry when it finishes.
     */
    internal val jobQueue = ConcurrentHashMap<String, Deferred<String?>>()
    /**
     * Jobs run here rather than in the caller's scope, so a caller that times out or is cancelled
     * does not stop the shared download for other waiters.
     */
    internal val lifetimeCoroutineScope = CoroutineScope(Dispatchers.IO)

    private suspend fun registerForClearance(
        cacheKey: String,
        parent: String,
    ) {
        // The parent directory, not the file, is stored, because restrictCacheDir lists each
        // registered directory to find ".0" sidecars.
        ResourcesCacheDatastore.addPathToCacheGroup(cacheKey, parent)
    }

    internal suspend fun createLastAccessedTimeFile(
        cacheKey: String,
        path: String,
    ) {
        // Sidecar file holding the last access timestamp, read by restrictCacheDir
        val lastAccessedTimeFilePath = "$path.0"

        // When the path has no parent, nothing is registered but the sidecar is still written.
        FileUtil.getParent(path)?.let { parent -> registerForClearance(cacheKey = cacheKey, parent = parent) }

        FileUtil.create(lastAccessedTimeFilePath)

        // Stored as a decimal millisecond string; restrictCacheDir parses it with toLongOrNull and
        // skips entries that do not parse.
        FileUtil.write(lastAccessedTimeFilePath, System.currentTimeMillis().toString())
    }

    /**
     * Blocking worker behind downloadResource; returns the final local path or null. The asset
     * branch is checked before connectivity, so asset urls work offline.
     */
    private fun downloadResourceInternal(
        url: String,
        destDir: String,
    ): String? {
        return when {
            url.startsWith("file:///android_asset/") -> {
                val assetFile = url.removePrefix("file:///android_asset/")
                val localFilePath = FileUtil.join(destDir, FileUtil.getFileNameFromUrl(url))
                try {
                    // The path is returned only when FileUtil.copy reports true; any exception
                    // opening or writing is logged and yields null.
                    if (BobbleCoreSDK.applicationContext.assets.open(assetFile).use { assetInputStream ->
                            FileOutputStream(localFilePath).use { outputStream ->
                                FileUtil.copy(assetInputStream, outputStream)
                            }
                        }
                    ) {
                        localFilePath
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                    null
                }
            }
            // With no connection and a non-asset url, nothing is attempted and null is returned.
            NetworkUtil.isInternetConnected(BobbleCoreSDK.applicationContext) -> {
                val defaultFileName = FileUtil.getFileNameFromUrl(url)
                if (defaultFileName == null) {
                    return null
                }
                // The ".tmp" suffix keeps a partial download from matching the final name that
                // callers test with FileUtil.exists.
                val fileName = "$defaultFileName.tmp"
                val response =
                    AndroidNetworking.download(url, destDir, fileName).doNotCacheResponse().build()
                val result =
                    try {
                        response.executeForDownload()
                    } catch (e: Exception) {
                        null
                    }
                // Anything but an exact true, including an exception from executeForDownload(), counts as failure.
                if (result?.isSuccess != true) {
                    BLog.printStackTrace(Exception("Failed to download resource: $url"))
                    return null
                }
                // For a derived name such as "pack.zip": the archive lands at "pack.zip.tmp",
                // unzips into "pack.tmp", and that is renamed to "pack", which is returned.
                if (url.endsWith(".zip")) {
                    val zipFilePath = FileUtil.join(destDir, fileName)
                    val unzippedFilePath =
                        FileUtil.join(destDir, "${defaultFileName.removeSuffix(".zip")}.tmp")
                    // A failed unzip returns null before any rename, so no final path appears.
                    if (!ZipUtils.unzipTo(zipFilePath, unzippedFilePath)) {
                        return null
                    }
                    FileUtil.rename(unzippedFilePath, unzippedFilePath.removeSuffix(".tmp"))
                    unzippedFilePath.removeSuffix(".tmp")
                } else {
                    // Non-archives just move from the ".tmp" name to the derived file name.
                    val oldFileName = FileUtil.join(destDir, fileName)
                    val newFileName = FileUtil.join(destDir, defaultFileName)
                    FileUtil.rename(oldFileName, newFileName)
                    newFileName
                }
            }
            else -> null
        }
    }

    /**
     * Suspend counterpart of downloadResourceInternal with the same naming and rename steps, run
     * on Dispatchers.IO; network fetches go through CoreRetrofitClient, and success means only
     * that downloadFile returned without throwing.
     */
    internal suspend fun downloadResourceInternalSuspend(
        url: String,
        destDir: String,
    ): String? =
        withContext(Dispatchers.IO) {
            when {
                url.startsWith("file:///android_asset/") -> {
                    val assetFile = url.removePrefix("file:///android_asset/")
                    val localFilePath = FileUtil.join(destDir, FileUtil.getFileNameFromUrl(url))
                    try {
                        if (BobbleCoreSDK.applicationContext.assets.open(assetFile).use { assetInputStream ->
                                FileOutputStream(localFilePath).use { outputStream ->
                                    FileUtil.copy(assetInputStream, outputStream)
                                }
                            }
                        ) {
                            localFilePath
                        } else {
                            null
                        }
                    } catch (e: Throwable) {
                        BLog.printStackTrace(e)
                        null
                    }
                }

                NetworkUtil.isInternetConnected(BobbleCoreSDK.applicationContext) -> {
                    // A url with no derivable file name ends the block with null.
                    val defaultFileName = FileUtil.getFileNameFromUrl(url) ?: return@withContext null
                    val fileName = "$defaultFileName.tmp"
                    try {
                        CoreRetrofitClient.downloadFile(url, destDir, fileName)
                    } catch (throwable: Throwable) {
                        BLog.w("ResourceDownloader", "Failed to download: $url", throwable)
                        return@withContext null
                    }

                    if (url.endsWith(".zip")) {
                        val zipFilePath = FileUtil.join(destDir, fileName)
                        val unzippedFilePath =
                            FileUtil.join(destDir, "${defaultFileName.removeSuffix(".zip")}.tmp")
                        if (!ZipUtils.unzipTo(zipFilePath, unzippedFilePath)) {
                            return@withContext null
                        }
                        FileUtil.rename(unzippedFilePath, unzippedFilePath.removeSuffix(".tmp"))
                        unzippedFilePath.removeSuffix(".tmp")
                    } else {
                        val oldFileName = FileUtil.join(destDir, fileName)
                        val newFileName = FileUtil.join(destDir, defaultFileName)
                        FileUtil.rename(oldFileName, newFileName)
                        newFileName
                    }
                }

                else -> null
            }
        }

    /**
     * Returns an existing cached path when allowed, otherwise starts or joins the shared download
     * and, unless async or forceCache is set, waits and then reads the result from disk. A timeout
     * of -1 waits without limit.
     */
    fun downloadResource(
        url: String,
        destDir: String,
        async: Boolean = false,
        timeoutInMillis: Long = -1L,
        checkCache: Boolean = false,
        forceCache: Boolean = false,
    ): String? {
        val isLocalFileAvailable =
            if (checkCache || forceCache) {
                // ".zip" is trimmed because an archive's unpacked output is stored under the name
                // without that suffix.
                val localFilePath = FileUtil.join(destDir, FileUtil.getFileNameFromUrl(url)).removeSuffix(".zip")
                if (FileUtil.exists(localFilePath)) localFilePath else null
            } else {
                null
            }
        if (isLocalFileAvailable != null) {
            return isLocalFileAvailable
        }

        // Only the first caller for a url starts the download; others wait on the same latch
        val countDownLatch =
            synchronized(queue) { queue.getOrElse(url) {
                CountDownLatch(1).also { latch ->
                    queue[url] = latch
                    Completable.fromAction {
                        // The returned path is discarded; waiters recover the result by checking
                        // the disk afterwards.
                        downloadResourceInternal(url, destDir)
                    }.doOnComplete {
                        // Completion and error both release every waiter, so a failed download
                        // never leaves callers blocked forever.
                        queue.remove(url)?.countDown()
                    }.doOnError {
                        queue.remove(url)?.countDown()
                    }.subscribeOn(Schedulers.io()).subscribe()
                }
            } }

        // With forceCache and no cached file, the download continues in the background and null is
        // returned at once.
        return if (async || forceCache) {
            null
        } else {
            try {
                // After a timed await expires, execution falls through to the disk check, which
                // returns null if the file is not there yet.
                if (timeoutInMillis == -1L) countDownLatch.await() else countDownLatch.await(
                    timeoutInMillis,
                    TimeUnit.MILLISECONDS,
                )
            } catch (e: InterruptedException) {
                // Interruption is logged and swallowed; the disk check still runs.
                BLog.printStackTrace(e)
            }

            // The file is looked up on disk, so any waiter gets the same path regardless of which
            // caller started the download.
            FileUtil.getFileNameFromUrl(url)?.let { fileUrl ->
                val unzipped = FileUtil.join(destDir, fileUrl)
                val unZippedFile = unzipped.removeSuffix(".zip")
                if (FileUtil.exists(unZippedFile)) unZippedFile else null
            }
        }
    }

    /**
     * Returns the local path or null, paired with whether a download was awaited; the flag is
     * false for a cache hit and for forceCache.
     */
    suspend fun downloadResourcesSuspend(
        url: String,
        destDir: String,
        timeoutInMillis: Long = -1L,
        checkCache: Boolean = true,
        cacheKey: String? = null,
        forceCache: Boolean = false,
    ): Pair<String?, Boolean> {
        val localFilePath =
            if (checkCache || forceCache) {
                FileUtil.join(destDir, FileUtil.getFileNameFromUrl(url)).removeSuffix(".zip")
            } else {
                null
            }
        if (checkCache || forceCache) {
            if (localFilePath != null && FileUtil.exists(localFilePath)) {
                // A cache hit refreshes the sidecar timestamp so restrictCacheDir treats the entry
                // as recently used.
                if (cacheKey != null) {
                    createLastAccessedTimeFile(cacheKey = cacheKey, path = localFilePath)
                }
                return localFilePath to false
            }
        }

        val job: Deferred<String?> =
            synchronized(jobQueue) {
                // The job's own removal also locks jobQueue, so it cannot run until this block has
                // stored the Deferred; a very fast job therefore never leaves a stale entry.
                jobQueue.getOrElse(url) {
                    lifetimeCoroutineScope
                        .async {
                            val downloadedFilePath =
                                downloadResourceInternalSuspend(url, destDir)
                            synchronized(jobQueue) { jobQueue.remove(url) }
                            downloadedFilePath
                        }.also { jobQueue[url] = it }
                }
            }

        // The started job keeps running; the caller gets no path.
        if (forceCache) return null to false

        if (timeoutInMillis == -1L) {
            job.await()
        } else {
            // On timeout withTimeout throws to the caller, but the shared job in
            // lifetimeCoroutineScope keeps running.
            withTimeout(timeoutInMillis) { job.await() }
        }

        // The awaited value is not used; the expected path is recomputed and checked on disk.
        val downloadedFileName = FileUtil.getFileNameFromUrl(url) ?: return null to true
        val downloadedLocalFilePath =
            FileUtil.join(destDir, downloadedFileName).removeSuffix(".zip")

        if (FileUtil.exists(downloadedLocalFilePath)) {
            if (cacheKey != null) {
                createLastAccessedTimeFile(
                    cacheKey = cacheKey,
                    path = downloadedLocalFilePath,
                )
            }
            return downloadedLocalFilePath to true
        }
        return null to true
    }

    /**
     * Example usage:
     * ```kotlin
     * ResourceDownloader.restrictCacheDir(
     *     "emoji_dir",
     *     1024 * 1024 * 1024 // 1GB
     * )
     * ```
     */
    suspend fun restrictCacheDir(
        key: String,
        sizeInBytes: Long,
    ) = lifetimeCoroutineScope.launch {
        // The work runs in a launched Job, so this check throws inside that coroutine rather than
        // to the caller.
        require(sizeInBytes > 0) { "Size must be greater than 0" }

        // These are the parent directories recorded by createLastAccessedTimeFile under this key.
        val allPaths = ResourcesCacheDatastore.getCachePathMap(key)

        val accessedTimes = mutableListOf<CacheEntry>()

        var totalFileSize = 0L

        BLog.d("restrictCacheDir", "allPaths: $allPaths")

        for (path in allPaths) {
            val fileSize = FileUtil.size(path)
            totalFileSize += fileSize
        }

        BLog.d("restrictCacheDir", "totalFileSize: $totalFileSize")

        // Below the limit nothing is evicted; at exactly the limit the loop below does not run.
        if (totalFileSize < sizeInBytes) {
            return@launch
        }

        for (path in allPaths) {
            val dir = File(path)
            // Directories that cannot be listed are skipped.
            val files = dir.listFiles() ?: continue
            for (file in files) {
                // Only files with a ".0" sidecar become candidates; files without one are never
                // evicted.
                if (file.name.endsWith(".0")) {
                    val timeString = FileUtil.readFile(file.absolutePath) ?: continue
                    val time = timeString.toLongOrNull() ?: continue
                    val filePath = file.absolutePath.removeSuffix(".0")
                    accessedTimes.add(CacheEntry(filePath, time))
                }
            }
        }

        // Oldest access time first, so eviction removes the least recently used entries.
        accessedTimes.sortBy { it.lastAccessedTime }

        // Evict least recently accessed entries until the size limit is met
        if (accessedTimes.isNotEmpty()) {
            // With a 1200-byte total, a 1000-byte limit and oldest entries of 150 and 100 bytes:
            // 1200 drops to 1050, then to 950, and the loop stops. It also stops when candidates
            // run out, even if still over the limit.
            while (totalFileSize > sizeInBytes && accessedTimes.isNotEmpty()) {
                val file = accessedTimes.removeFirst()
                val filePath = file.filePath
                val lastAccessedTimeFile = "${file.filePath}.0"

                val fileSize = FileUtil.size(filePath)

                totalFileSize -= fileSize
                // A failed delete throws Error, ending the coroutine and leaving the remaining
                // entries in place.
                if (!FileUtil.delete(filePath)) throw Error("Unable to delete $filePath")
                if (!FileUtil.delete(lastAccessedTimeFile)) throw Error("Unable to delete $lastAccessedTimeFile")
            }
        }

        BLog.d(
            "restrictCacheDir",
            "totalFileSize after cleaning: $totalFileSize",
        )
    }

    /**
     * Pairs a cached path, without the ".0" suffix, with its parsed last-access time.
     */
    data class CacheEntry(
        val filePath: String,
        val lastAccessedTime: Long,
    )
}
