/*
 * Serves the sticker repository from two sources. Packs live in the Room content database and are
 * filled from the server, while pack stickers, pack searches and trends come straight from the
 * API. Suspending calls return Result so failures reach the caller, except that fetchContentPacks
 * still lists stored packs when the auto-download fetch fails. Removals and referral downloads run
 * on the SDK coroutine scope and only log their errors.
 */
package app.content2

import app.content.ContentItem
import app.content.TordaRix
import app.pagination.PaginationParams
import app.sticker.api.CommonParamsInterceptor
import app.sticker.api.StickerApi
import app.sticker.content.StickerContentRepository
import com.quadarix.bobblesdk.content.model.api.ApiStickerPack
import com.quadarix.bobblesdk.content.model.db.RecentStickersModel
import com.quadarix.bobblesdk.content.model.db.StickerPackModel
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.model.pojo.BobbleStickerPack
import com.quadarix.bobblesdk.content.model.pojo.RecentSticker
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import sticker.StickerContentBuilder
import storage.StickerDirectories

/** The body of a successful response, else the HTTP error. */
internal fun <T> Response<T>.bodyOrThrow(): T = body()?.takeIf { isSuccessful } ?: throw HttpException(this)

/**
 * The sticker store: packs kept in the content database, stickers and pack lists from the content
 * server, and the recently shared stickers.
 */
object ContentManagerImpl : StickerContentRepository {

    // The status toModel writes into every stored pack model.
    private const val STATUS_DOWNLOADED = 1

    // Built on first use. The trailing slash is added because Retrofit needs a base URL that ends
    // in one, and every request passes through CommonParamsInterceptor.
    internal val stickerApi: StickerApi by lazy {
        Retrofit.Builder()
            .baseUrl("${BobbleCoreSDK.crossAppInterface.baseUrl()}/")
            .client(BobbleCoreSDK.okHttpClient.newBuilder().addInterceptor(CommonParamsInterceptor()).build())
            .addConverterFactory(MoshiConverterFactory.create(BobbleStaticContentSDK.moshi))
            .build()
            .create(StickerApi::class.java)
    }

    // Getters rather than stored values, so each use asks ContentRoomDB.database again.
    private val packDao get() = ContentRoomDB.database.getStickerDao()

    private val recentDao get() = ContentRoomDB.database.getContentDao()

    // isVisited defaults to the pack's own flag.
    private fun TordaRix.toModel(isVisited: Boolean = this.isVisited) = StickerPackModel(
        id = id,
        name = name,
        iconUri = icon,
        bannerUrl = banner,
        description = description,
        isAutoDownloaded = isAutoDownloaded,
        isAllowUserDelete = isAllowedUserDelete,
        isHeadSupported = isHeadSupported,
        isRequireUserHead = isRequireUserHead,
        isVisited = isVisited,
        status = STATUS_DOWNLOADED
    )

    /** Stores the packs not stored yet; stored packs keep their order and visited state. */
    internal suspend fun storeNewPacks(packs: List<ApiStickerPack>, isAutoDownload: Boolean) = withContext(Dispatchers.IO) {
        // Ids already stored are skipped, so their rows keep their fields: for packs 3 and 5 with
        // 3 stored, only 5 is inserted.
        val newPacks = packs.filterNot { packDao.isStickerPackPresent(it.id) }
        packDao.insertStickerPacks(newPacks.map { BobbleStickerPack(it, isAutoDownload).toModel() })
    }

    internal suspend fun storeAutoDownloadPacks(locale: String) {
        storeNewPacks(stickerApi.fetchAutoDownloadPacks(locale).bodyOrThrow().stickerPacks, true)
    }

    override fun observeContentPacks(): Flow<List<ContentItem>> =
        recentDao.observeRecentStickers().map { models -> models.map(::RecentSticker) }

    override suspend fun insertTordaRix(bobbleTordaRix: TordaRix) = withContext(Dispatchers.IO) {
        packDao.insertStickerPack(bobbleTordaRix.toModel())
    }

    override suspend fun updateTordaRix(bobbleTordaRix: TordaRix) = withContext(Dispatchers.IO) {
        packDao.updateStickerPack(bobbleTordaRix.toModel())
    }

    /** Adds the locale's new auto-download packs when the server answers, then lists the stored packs. */
    override suspend fun fetchContentPacks(locale: String): Result<List<TordaRix>> = runCatching {
        // A failure here is logged and swallowed; only a failing database read fails the result.
        runCatching { storeAutoDownloadPacks(locale) }.onFailure(BLog::printStackTrace)
        packDao.getDownloadedStickerPacks().map(::BobbleStickerPack)
    }

    override suspend fun getTordaRix(id: Int): Result<TordaRix> = runCatching {
        // Looks for a stored pack first; otherwise the pack is fetched from the server with
        // auto-download false and is not stored.
        packDao.getAllStickerPacks().firstOrNull { it.id == id }?.let(::BobbleStickerPack)
            ?: BobbleStickerPack(stickerApi.fetchStickerPack(id).bodyOrThrow().stickerPack, false)
    }

    override suspend fun getTordaRixStickers(
        id: Int,
        locale: String,
        isHeadEnabled: Boolean,
        isOtfEnabled: Boolean,
        pagination: PaginationParams
    ): Result<List<ContentItem>> = runCatching {
        // The head and text flags are sent to the API as 1 or 0.
        stickerApi.fetchStickerPackStickers(
            id, locale, if (isHeadEnabled) 1 else 0, if (isOtfEnabled) 1 else 0, pagination.limit, pagination.offset
        ).bodyOrThrow().stickers.map { BobbleSticker(it, locale, id, null, null, null) }
    }

    override suspend fun getTordaRixNames(locale: String): Result<List<String>> = runCatching {
        stickerApi.fetchTrends(locale).bodyOrThrow().trends
    }

    override fun removeContentPacks(vararg ids: Int) {
        // Returns at once; the removal runs later and its errors are only logged.
        BobbleStaticContentSDK.coroutineScope.launch {
            runCatching { removePacks(ids.toSet()) }.onFailure(BLog::printStackTrace)
        }
    }

    private suspend fun removePacks(ids: Set<Int>) = withContext(Dispatchers.IO) {
        // Reads every stored pack and keeps those whose id is in the set; unknown ids are ignored.
        packDao.removeStickerPacks(packDao.getAllStickerPacks().filter { it.id in ids })
    }

    override suspend fun searchContentPacks(
        pageNumber: Int,
        limit: Int,
        searchString: String,
        locale: String
    ): Result<List<TordaRix>> = runCatching {
        stickerApi.fetchStickerPacks(pageNumber, limit, searchString, locale).bodyOrThrow()
            .stickerPacks.map { BobbleStickerPack(it, false) }
    }

    // Not wrapped in runCatching, so database errors reach the caller.
    override suspend fun getTordaRixCount(): Int = packDao.getStickerPackCount()

    override suspend fun deleteTordaRix(tordaRixId: Int) {
        // Runs in the caller's coroutine, unlike removeContentPacks.
        removePacks(setOf(tordaRixId))
    }

    /** Keeps the sticker among the recent ones: a recent sticker as it is, a sticker rendered first. */
    override suspend fun insertContent(content: ContentItem) {
        val model = when (content) {
            is RecentSticker -> content.recentStickersModel
            is BobbleSticker -> {
                // Renders the sticker to a local file and copies it into the recent folder; a null
                // result from either step throws.
                val output = StickerContentBuilder.build(content, false, null, true, false)
                val recentPath = output.localPath?.let(StickerDirectories::copyToRecentDir)
                    ?: throw Exception("Couldn't store sticker ${content.id}")
                RecentStickersModel(content, recentPath, output)
            }
            else -> throw IllegalArgumentException("Not a sticker: $content")
        }
        // A RecentSticker is stored with its model as given, without being rendered again.
        recentDao.insertRecentSticker(model)
    }

    /** Downloads the packs a referral grants into the store; failures are logged. */
    override fun downloadPacks(vararg ids: Int) {
        BobbleStaticContentSDK.coroutineScope.launch {
            // Each id is fetched and stored on its own, so one failure does not stop the others.
            ids.forEach { id ->
                runCatching {
                    storeNewPacks(listOf(stickerApi.fetchStickerPack(id).bodyOrThrow().stickerPack), false)
                }.onFailure(BLog::printStackTrace)
            }
        }
    }
}
