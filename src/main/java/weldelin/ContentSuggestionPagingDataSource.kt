/*
 * Feeds ContentItem suggestions for an input text from a SuggestionSource into Android Paging. For
 * the first page with a style set, each load tries pop-text suggestions, falls back to the paged
 * endpoint, and maps the response to a page.
 */
package weldelin

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.content.ContentItem
import com.quadarix.bobblesdk.core.model.BobbleHead
import suggest.SuggestionSource
import suggestionresponse.ContentSuggestionResponse

class ContentSuggestionPagingDataSource(
    private val webservice: SuggestionSource,
    private val inputText: String,
    private val selectedPopTextStyleId: Int,
    private val bobbleHead: BobbleHead?,
    private val isPopTextVisible: Boolean
) : PagingSource<String, ContentItem>() {

    override suspend fun load(params: LoadParams<String>): LoadResult<String, ContentItem> {
        return try {
            // A null key means the first page, and this placeholder is also sent as that page's
            // key to the paged request.
            val key = params.key ?: "initial_data_key"
            // A style id of -1 skips pop-text, so only the first page with a real style tries it
            // and the rest start as failures.
            var wrappedData: Result<ContentSuggestionResponse> = when {
                (key == "initial_data_key" && selectedPopTextStyleId != -1) -> {
                    webservice.getPopTextSuggestions(inputText, isPopTextVisible)
                }
                else -> Result.failure(Exception("No Local Data"))
            }

            // Fall back to the paged endpoint when no pop-text suggestions were loaded
            if (!wrappedData.isSuccess) {
                wrappedData = webservice.getPagedSuggestions(
                    inputText,
                    key,
                    selectedPopTextStyleId,
                    params.loadSize,
                    bobbleHead,
                    isPopTextVisible
                )
            }

            if (wrappedData.isSuccess) {
                val data = wrappedData.getOrThrow()
                // An empty page ends paging even if the server sent a key; prevKey is null, so
                // paging only goes forward.
                val nextKey = if (data.contents.isEmpty()) null else data.nextKey
                LoadResult.Page(data.contents, null, nextKey)
            } else {
                // A failed Result is returned as LoadResult.Error so the list can show it and retry.
                LoadResult.Error(wrappedData.exceptionOrNull() ?: Exception("Suggestion request failed"))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            LoadResult.Error(ex)
        }
    }

    /**
     * With null, a refresh restarts from the first page.
     */
    override fun getRefreshKey(state: PagingState<String, ContentItem>): String? {
        return null
    }

    /**
     * Allows the same key to be loaded more than once.
     */
    override val keyReuseSupported: Boolean
        get() = true
}
