/*
 * Declares two suspend lookups of content suggestions that return failures as Result values. One
 * pages through results by nextToken and limit, and the other fetches pop text suggestions.
 */
package suggest

import com.quadarix.bobblesdk.core.model.BobbleHead
import suggestionresponse.ContentSuggestionResponse

interface SuggestionSource {
    suspend fun getPagedSuggestions(
        inputText: String,
        nextToken: String?,
        selectedPopTextStyleId:Int?,
        limit: Int,
        bobbleHead: BobbleHead?,
        isPopTextVisible: Boolean,
    ): Result<ContentSuggestionResponse>

    suspend fun getPopTextSuggestions(inputText: String, isPopTextVisible: Boolean): Result<ContentSuggestionResponse>
    
}
