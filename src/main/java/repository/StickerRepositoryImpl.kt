package repository

import app.content.ContentItem
import app.content.TordaRix
import app.content2.ContentManagerImpl
import app.pagination.PaginationParams
import com.quadarix.bobblesdk.content.model.pojo.BobbleStickerPack
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import io.reactivex.Completable
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxSingle

/** Over the content manager: the content API and the content database. */
class StickerRepositoryImpl : StickerRepository {

    private val packDao get() = ContentRoomDB.database.getStickerDao()

    override fun fetchPacks(page: Int, limit: Int, query: String, locale: String?): Single<List<TordaRix>> = rxSingle {
        ContentManagerImpl.searchContentPacks(page, limit, query, locale.orEmpty()).getOrThrow()
    }

    override fun fetchCachedPacks(query: String?): Single<List<TordaRix>> = rxSingle {
        packDao.getDownloadedStickerPacks().map(::BobbleStickerPack)
            .filter { query == null || it.name.orEmpty().contains(query, ignoreCase = true) }
    }

    override fun fetchTrendingSearches(locale: String?): Single<List<String>> = rxSingle {
        ContentManagerImpl.getTordaRixNames(locale.orEmpty()).getOrThrow()
    }

    override fun fetchStickers(packId: Int, locale: String, isHeadEnabled: Boolean, isOtfEnabled: Boolean): Single<List<ContentItem>> = rxSingle {
        ContentManagerImpl.getTordaRixStickers(packId, locale, isHeadEnabled, isOtfEnabled, PaginationParams()).getOrThrow()
    }

    /** A pack kept already stays as it is. */
    override fun downloadPack(pack: TordaRix): Completable = rxCompletable {
        if (!packDao.isStickerPackPresent(pack.id)) {
            ContentManagerImpl.insertTordaRix(pack)
        }
    }
}
