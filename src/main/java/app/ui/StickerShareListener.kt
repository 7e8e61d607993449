/*
 * Sticker share hooks; the two-argument overload delegates, dropping shareText.
 */
package app.ui

import android.net.Uri

abstract class StickerShareListener {
    open fun onStickerShare(uri: Uri): String? = null
    open fun onStickerShare(uri: Uri, shareText: String?): String? {
        return onStickerShare(uri)
    }
}
