package repository

import app.content.ContentItem
import app.content.TordaRix
import app.pagination.PaginationParams
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import io.reactivex.Completable
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxSingle

/** The content SDK's sticker store (server and content database) behind Rx calls. */
class StickerRepositoryImpl : StickerRepository {

    override fun fetchStickers(packId: Int, locale: String, isHeadEnabled: Boolean, isOtfEnabled: Boolean): Single<List<ContentItem>> =
        rxSingle {
            BobbleStaticContentSDK.contentManager
                .getTordaRixStickers(packId, locale, isHeadEnabled, isOtfEnabled, PaginationParams())
                .getOrThrow()
        }

    override fun markPackVisited(pack: TordaRix): Completable = rxCompletable {
        ContentRoomDB.database.getStickerDao().updateVisitedStatus(pack.id, true)
    }
}
