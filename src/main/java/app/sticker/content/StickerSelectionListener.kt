/*
 * Callback for a picked sticker, carrying its id and URI together with head, translation and text
 * details.
 */
package app.sticker.content

import android.net.Uri

interface StickerSelectionListener {
    fun onStickerSelected(
        stickerId: Int, stickerUri: Uri,
        headId: String,
        headSource: String,
        headRelation: String,
        headGender: String,
        headType: Int?,
        isTranslated: Boolean,
        translationLocale: String,
        otfText: String,
    )
}
