/*
 * Copies a selected sticker from its content URI into the stickers directory, named by its numeric
 * id, and records it as a recent sticker in the content Room database only when the copy succeeds.
 */
package app.content2

import android.net.Uri
import app.sticker.content.StickerSelectionListener
import com.quadarix.bobblesdk.content.model.db.ContentEventParams
import com.quadarix.bobblesdk.content.model.db.RecentStickersModel
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import storage.StickerDirectories
import java.io.FileOutputStream
import kotlinx.coroutines.runBlocking

object StickerImporter : StickerSelectionListener {
    override fun onStickerSelected(
        stickerId: Int,
        stickerUri: Uri,
        headId: String,
        headSource: String,
        headRelation: String,
        headGender: String,
        headType: Int?,
        isTranslated: Boolean,
        translationLocale: String,
        otfText: String
    ) {
        val context = BobbleStaticContentSDK.applicationContext
        val inputStream = context.contentResolver.openInputStream(stickerUri)
        // The file name is just the sticker id, so selecting id 42 twice writes to the same path,
        // and that path is also stored in the database row.
        val stickerFilePath = FileUtil.join(StickerDirectories.getStickersDirectory(), stickerId.toString())
        val copied = FileUtil.copy(inputStream, FileOutputStream(stickerFilePath))
        if (copied) {
            // runBlocking lets the DAO insert run in a coroutine while this callback stays
            // synchronous, so the caller waits for the database write.
            runBlocking {
                val recentStickerDao = ContentRoomDB.getInstance().getContentDao()
                val contentEventParams = ContentEventParams(
                    headId = headId,
                    otfText = otfText,
                    headSource = headSource,
                    headRelation = headRelation,
                    headGender = headGender,
                    headType = headType,
                    isTranslated = isTranslated,
                    translationLocale = translationLocale
                )
                // The last argument is built from the id: id 42 gives "migrated_42".
                val data =
                    RecentStickersModel(
                        stickerId,
                        stickerFilePath,
                        contentEventParams,
                        "migrated_$stickerId"
                    )
                recentStickerDao.insertRecentSticker(data)
            }
        }
    }
}
