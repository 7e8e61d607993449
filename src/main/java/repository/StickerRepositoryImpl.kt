/*
 * Serves the sticker screens from the content SDK. Server fetches go through its content manager.
 * The visited flag, the kept-pack list and the kept-pack check go through its sticker DAO, and
 * recent-sticker removal goes through its content DAO. Each method wraps one suspend call in
 * rxSingle or rxCompletable, so nothing runs until the Rx result is subscribed. Any exception,
 * including one from getOrThrow on a failed result, arrives as the Rx error.
 */
package repository

import app.content.ContentItem
import app.content.TordaRix
import app.pagination.PaginationParams
import com.quadarix.bobblesdk.content.model.pojo.BobbleStickerPack
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import io.reactivex.Completable
import io.reactivex.Single
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxSingle

/** The content SDK's sticker store (server and content database) behind Rx calls. */
class StickerRepositoryImpl : StickerRepository {

    /**
     * A getter rather than a stored value, so the SDK is looked up on each call and only has to be
     * set up before the first one.
     */
    private val contentManager get() = BobbleStaticContentSDK.contentManager

    private val packDao get() = ContentRoomDB.database.getStickerDao()

    override fun fetchStickers(packId: Int, locale: String, isHeadEnabled: Boolean, isOtfEnabled: Boolean): Single<List<ContentItem>> =
        rxSingle {
            contentManager.getTordaRixStickers(packId, locale, isHeadEnabled, isOtfEnabled, PaginationParams()).getOrThrow()
        }

    override fun markPackVisited(pack: TordaRix): Completable = rxCompletable {
        packDao.updateVisitedStatus(pack.id, true)
    }

    override fun fetchPacks(page: Int, limit: Int, query: String, locale: String?): Single<List<TordaRix>> = rxSingle {
        contentManager.searchContentPacks(page, limit, query, locale.orEmpty()).getOrThrow()
    }

    override fun fetchCachedPacks(query: String?): Single<List<TordaRix>> = rxSingle {
        // A null query keeps every pack, and so does an empty one, since every name contains it;
        // the match ignores case, and a pack with no name counts as empty.
        packDao.getDownloadedStickerPacks().map(::BobbleStickerPack)
            .filter { query == null || it.name.orEmpty().contains(query, ignoreCase = true) }
    }

    override fun fetchTrendingSearches(locale: String?): Single<List<String>> = rxSingle {
        contentManager.getTordaRixNames(locale.orEmpty()).getOrThrow()
    }

    /** A pack kept already stays as it is. */
    override fun downloadPack(pack: TordaRix): Completable = rxCompletable {
        if (!packDao.isStickerPackPresent(pack.id)) {
            contentManager.insertTordaRix(pack)
        }
    }

    override fun loadPacks(locale: String): Single<List<TordaRix>> = rxSingle {
        // Copied into a mutable list, so the panel's changes never touch the list the SDK
        // returned.
        contentManager.fetchContentPacks(locale).getOrThrow().toMutableList()
    }

    override fun loadPackById(id: Int): Single<TordaRix> = rxSingle { contentManager.getTordaRix(id).getOrThrow() }

    /**
     * Takes the flow's first emission and then completes, so later updates are not followed.
     */
    override fun loadItems(): Single<List<ContentItem>> = rxSingle { contentManager.observeContentPacks().first() }

    override fun removePack(id: Int): Completable = rxCompletable { contentManager.deleteTordaRix(id) }

    /** A recent sticker's id is its row's. */
    override fun removeItem(item: ContentItem): Completable = rxCompletable {
        ContentRoomDB.database.getContentDao().deleteRecentSticker(item.id)
    }
}
