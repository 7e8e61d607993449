package app.sticker.content

import app.content.ContentItem
import app.content.TordaRix
import app.pagination.PaginationParams
import kotlinx.coroutines.flow.Flow

/**
 * Lookups return Result so callers handle failure explicitly, while insert, update and delete
 * return nothing. removeContentPacks is the only member that is neither suspending nor a Flow.
 */
interface StickerContentRepository {

    /**
     * Observe stickers.
     */
    fun observeContentPacks() : Flow<List<ContentItem>>

    /**
     * Insert a sticker pack.
     */
    suspend fun insertTordaRix(bobbleTordaRix: TordaRix)

    /**
     * Update a sticker pack.
     */
    suspend fun updateTordaRix(bobbleTordaRix: TordaRix)

    /**
     * Fetch sticker packs for a locale.
     */
    suspend fun fetchContentPacks(locale: String): Result<List<TordaRix>>

    /**
     * Get info about a sticker pack.
     */
    suspend fun getTordaRix(id: Int): Result<TordaRix>

    /**
     * Get stickers in a sticker pack.
     */
    suspend fun getTordaRixStickers(
        id: Int,
        locale: String,
        isHeadEnabled: Boolean,
        isOtfEnabled: Boolean,
        pagination: PaginationParams
    ): Result<List<ContentItem>>

    /**
     * Get sticker pack names.
     */
    suspend fun getTordaRixNames(locale: String): Result<List<String>>

    /**
     * Remove one or more sticker packs.
     */
    fun removeContentPacks(vararg ids: Int)

    /**
     * Unlike fetchContentPacks, this takes a page number, a page size and a search string along
     * with the locale.
     */
    suspend fun searchContentPacks(
        pageNumber: Int,
        limit: Int,
        searchString: String,
        locale: String
    ): Result<List<TordaRix>>

    /**
     * Get sticker pack count.
     */
    suspend fun getTordaRixCount(): Int

    /**
     * Delete a sticker pack.
     */
    suspend fun deleteTordaRix(tordaRixId: Int)

    /**
     * Insert a sticker.
     */
    suspend fun insertContent(content: ContentItem)

    fun downloadPacks(vararg ids: Int)
}
