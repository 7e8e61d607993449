package repository

import app.content.ContentItem
import app.content.TordaRix
import io.reactivex.Completable
import io.reactivex.Single

/** The sticker packs and their stickers, as the sticker screens ask for them. */
interface StickerRepository {

    /** The stickers of a pack for the locale, with their head and text details when asked for. */
    fun fetchStickers(packId: Int, locale: String, isHeadEnabled: Boolean, isOtfEnabled: Boolean): Single<List<ContentItem>>

    /** Marks the pack visited, which takes its "new" mark off. */
    fun markPackVisited(pack: TordaRix): Completable
}
