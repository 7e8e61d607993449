/*
 * Fetches a single sticker by id through the content manager's sticker API, sending the head and
 * OTF flags as 1 or 0, and wraps it with the locale and pack id 0 as a BobbleSticker. runCatching
 * turns any exception from the request or from bodyOrThrow into a failed Result, so callers check
 * the Result instead of catching.
 */
package app.sticker.api

import app.content.ContentItem
import app.content2.ContentManagerImpl
import app.content2.bodyOrThrow
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker

/** Fetches the sticker that carries the user's head in invite shares. */
object HeadShareRepository {

    /**
     * Passed as the pack id of the wrapped sticker.
     */
    private const val NO_PACK = 0

    suspend fun fetch(id: Int, isHeadEnabled: Boolean, isOtfEnabled: Boolean, locale: String): Result<ContentItem> = runCatching {
        val sticker = ContentManagerImpl.stickerApi.fetchSticker(
            id, locale, if (isHeadEnabled) 1 else 0, if (isOtfEnabled) 1 else 0
        ).bodyOrThrow().sticker
        BobbleSticker(sticker, locale, NO_PACK, null, null, null)
    }
}
