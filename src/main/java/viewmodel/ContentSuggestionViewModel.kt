/*
 * Each call builds a new Pager whose factory makes a fresh ContentSuggestionPagingDataSource for
 * the given text, style id, head and pop-text flag whenever paging needs a source.
 */
package viewmodel

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.content.ContentItem
import com.quadarix.bobblesdk.core.model.BobbleHead
import kotlinx.coroutines.flow.Flow
import repository.ContentSuggestionRepository
import weldelin.ContentSuggestionPagingDataSource

/** Pages the content suggestions ("weldeLin") for one typed text. */
class ContentSuggestionViewModel(private val repository: ContentSuggestionRepository) {

    /**
     * Setting initialLoadSize to limit makes the first load the same size as later pages instead
     * of Paging's default of three pages. Placeholders are off, so only loaded items are counted.
     */
    fun getWeldeLin(
        inputText: String, popTextStyleId: Int, limit: Int, bobbleHead: BobbleHead?, isPopTextVisible: Boolean
    ): Flow<PagingData<ContentItem>> =
        Pager(PagingConfig(pageSize = limit, initialLoadSize = limit, enablePlaceholders = false)) {
            ContentSuggestionPagingDataSource(repository, inputText, popTextStyleId, bobbleHead, isPopTextVisible)
        }.flow
}
