/*
 * Scans four kinds of stored records (animation packs, characters with their faces, fonts, and
 * cached files that are logged as watermarks) for file paths that are set but no longer exist on
 * disk. Records with a missing path are deleted, or marked corrupt and then removed, and each
 * missing path is added to a shared queue. Each scan is wrapped in a deferred Completable on the
 * io scheduler. runIntegrityCheck merges all four scans and blocks until they finish, so the scans
 * can run at the same time. integrityOk and lastFailedPath are written only by the character scan.
 */
package app.assets

import app.repository.AnimationPackRepository
import app.repository.CachedFileStore
import app.repository.CharacterRepository
import app.repository.FaceRepository
import app.repository.FontRepository
import app.util.FileUtils
import app.util.Logger
import app.util.Utils2
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Checks that files referenced by stored records still exist on disk and
 * removes or repairs the records whose files are missing.
 */
object IntegrityChecker {

    private const val TAG = "integrityCheck"
    /**
     * Starts true and is set to false only when the character scan deletes a character. Nothing
     * shown sets it back to true, so once false it stays false.
     */
    private var integrityOk = true

    /**
     * A concurrent queue is used because the four scans may add paths from different io threads at
     * once. Nothing shown clears it, so it keeps every missing path found since the object was
     * loaded.
     */
    private val failedPaths: ConcurrentLinkedQueue<String> = ConcurrentLinkedQueue()

    /**
     * Holds the most recent missing face image, combined layer or character image found by the
     * character scan. The other scans never set it, so it stays empty until the character scan
     * finds a missing path.
     */
    var lastFailedPath: String = ""
        private set

    val isIntegrityOk: Boolean
        get() = integrityOk

    private fun animationCheckTask(): Completable {
        // fromAction defers the scan until the merged Completable subscribes, and subscribeOn
        // moves that work onto an io thread.
        return Completable.fromAction { checkAnimations() }.subscribeOn(Schedulers.io())
    }

    private fun checkAnimations() {
        val start = System.currentTimeMillis()
        // A null pack list skips the scan. An empty localPath counts as nothing to check rather
        // than as a missing file.
        AnimationPackRepository.getAllPacks()?.forEach {
            if (!it.localPath.isNullOrEmpty() && !FileUtils.exists(it.localPath)) {
                failedPaths.add(it.localPath)
                AnimationPackRepository.delete(it.getId())
            }
        }
        Logger.info(TAG, "BobbleAnimation Integrity check done, took ${System.currentTimeMillis() - start} ms")
    }

    private fun characterCheckTask(): Completable {
        return Completable.fromAction { checkCharacters() }.subscribeOn(Schedulers.io())
    }

    private fun checkCharacters() {
        val start = System.currentTimeMillis()
        CharacterRepository.getAllCharacters()?.let { characters ->
            try {
                // The try block wraps the whole loop, so one exception stops the remaining
                // characters; characters already processed keep their changes.
                for (character in characters) {
                    var deleteCharacter = false
                    var updateCharacter = false
                    // The face is read before refresh(), so the checks and the removal by id below
                    // use that earlier reference.
                    var face = character.face
                    character.refresh()
                    if (face != null) {
                        if (!face.localImage.isNullOrEmpty() && !FileUtils.exists(face.localImage)) {
                            lastFailedPath = face.localImage
                            deleteCharacter = true
                            failedPaths.add(face.localImage)
                        }
                        if (!face.combinedLayer.isNullOrEmpty() && !FileUtils.exists(face.combinedLayer)) {
                            lastFailedPath = face.combinedLayer
                            deleteCharacter = true
                            failedPaths.add(face.combinedLayer)
                        }
                        // Drop entries whose image file no longer exists
                        if (face.getLocalS2Image() != null) {
                            // Removing through the iterator lets entries be dropped while walking
                            // the map without a concurrent-modification failure.
                            val iterator = face.getLocalS2Image().entries.iterator()
                            while (iterator.hasNext()) {
                                val entry = iterator.next()
                                if (!FileUtils.exists(entry.value)) {
                                    iterator.remove()
                                    updateCharacter = true
                                }
                            }
                        }
                        // The face is saved without those entries. If the character is being
                        // deleted, its face is removed by id below instead, so this is skipped.
                        if (updateCharacter && !deleteCharacter) {
                            FaceRepository.saveFace(face)
                        }
                    }
                    if (!character.localImage.isNullOrEmpty() && !FileUtils.exists(character.localImage)) {
                        lastFailedPath = character.localImage
                        deleteCharacter = true
                        failedPaths.add(character.localImage)
                    }
                    // A character missing three files is still removed only once, while all three
                    // paths are recorded in failedPaths.
                    if (deleteCharacter) {
                        integrityOk = false
                        if (face != null) {
                            FaceRepository.removeFaceById(face.getId())
                        }
                        CharacterRepository.removeById(character.getId())
                    }
                }
            } catch (e: Exception) {
                Utils2.logError(TAG, e)
            }
        }
        Logger.info(TAG, "Character Integrity check done, took ${System.currentTimeMillis() - start} ms")
    }

    private fun fontCheckTask(): Completable {
        return Completable.fromAction { checkFonts() }.subscribeOn(Schedulers.io())
    }

    private fun checkFonts() {
        val start = System.currentTimeMillis()
        FontRepository.getAll()?.forEach {
            // The font is flagged corrupt and its path cleared on the object that is then passed
            // to remove.
            if (!it.getFilePath().isNullOrEmpty() && !FileUtils.exists(it.getFilePath())) {
                failedPaths.add(it.getFilePath())
                it.setCorrupt(true)
                it.setFilePath(null)
                FontRepository.remove(it)
            }
        }
        Logger.info(TAG, "Font Integrity check done, took ${System.currentTimeMillis() - start} ms")
    }

    private fun watermarkCheckTask(): Completable {
        return Completable.fromAction { checkWatermarks() }.subscribeOn(Schedulers.io())
    }

    private fun checkWatermarks() {
        val start = System.currentTimeMillis()
        CachedFileStore.getAll()?.forEach {
            // Same rule as the other scans: an empty filePath is skipped, and a set but missing
            // one deletes the entry by id.
            if (!it.filePath.isNullOrEmpty() && !FileUtils.exists(it.filePath)) {
                Logger.info(TAG, "deleting watermark ${it.filePath}")
                failedPaths.add(it.filePath)
                CachedFileStore.delete(it.getId())
            }
        }
        Logger.info(TAG, "Watermark Integrity check done, took ${System.currentTimeMillis() - start} ms")
    }

    fun runIntegrityCheck() {
        val start = System.currentTimeMillis()
        // Each task has its own subscribeOn(io), so mergeArray runs all four in parallel.
        // blockingAwait holds the calling thread until every task completes, or rethrows the first
        // error.
        Completable.mergeArray(animationCheckTask(), characterCheckTask(), fontCheckTask(), watermarkCheckTask()).blockingAwait()
        Logger.info(TAG, "Integrity check done, took ${System.currentTimeMillis() - start} ms")
        // Logs the queue's string form, for example [/a, /b], which also includes paths from
        // earlier runs.
        Logger.info(TAG, "Integrity check Failed for $failedPaths")
    }
}
