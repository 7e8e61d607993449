package repository

import app.content.ContentItem
import app.content.TordaRix
import io.reactivex.Completable
import io.reactivex.Single

/** The sticker packs and their stickers, as the sticker screens and the store ask for them. */
interface StickerRepository {

    /** The stickers of a pack for the locale, with their head and text details when asked for. */
    fun fetchStickers(packId: Int, locale: String, isHeadEnabled: Boolean, isOtfEnabled: Boolean): Single<List<ContentItem>>

    /** Marks the pack visited, which takes its "new" mark off. */
    fun markPackVisited(pack: TordaRix): Completable

    /** One page of the store's packs whose name or description holds the query. */
    fun fetchPacks(page: Int, limit: Int, query: String, locale: String?): Single<List<TordaRix>>

    /** The packs kept on the device; a query keeps only those whose name holds it. */
    fun fetchCachedPacks(query: String?): Single<List<TordaRix>>

    fun fetchTrendingSearches(locale: String?): Single<List<String>>

    /** Keeps the pack on the device, as a downloaded pack of the sticker panel. */
    fun downloadPack(pack: TordaRix): Completable

    /** The sticker panel's packs for the locale (its new auto-download packs stored first), in a list the panel may change. */
    fun loadPacks(locale: String): Single<List<TordaRix>>

    /** The pack kept on the device, else the server's. */
    fun loadPackById(id: Int): Single<TordaRix>

    /** The recent stickers. */
    fun loadItems(): Single<List<ContentItem>>

    fun removePack(id: Int): Completable

    /** Removes a recent sticker. */
    fun removeItem(item: ContentItem): Completable
}
