package repository

import app.content.ContentItem
import app.content.TordaRix
import io.reactivex.Completable
import io.reactivex.Single

/** The sticker store and the sticker panel's packs: the content server and the packs kept on the device. */
interface StickerRepository {

    /** One page of the store's packs whose name or description holds the query. */
    fun fetchPacks(page: Int, limit: Int, query: String, locale: String?): Single<List<TordaRix>>

    /** The packs kept on the device; a query keeps only those whose name holds it. */
    fun fetchCachedPacks(query: String?): Single<List<TordaRix>>

    fun fetchTrendingSearches(locale: String?): Single<List<String>>

    fun fetchStickers(packId: Int, locale: String, isHeadEnabled: Boolean, isOtfEnabled: Boolean): Single<List<ContentItem>>

    /** Keeps the pack on the device, as a downloaded pack of the sticker panel. */
    fun downloadPack(pack: TordaRix): Completable
}
