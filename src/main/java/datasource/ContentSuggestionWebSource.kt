package datasource

import app.content.ContentItem
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.poptext.PoptextBobbleContent
import com.quadarix.bobblesdk.poptext.utils.PopTextData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.Request
import org.json.JSONObject
import suggest.SuggestionSource
import suggestionresponse.ContentSuggestionResponse

/**
 * The content suggestions for a typed text: PopText items drawn here in each downloaded style,
 * and pages of content from the server (GET contentSuggestions), whose token is the number of
 * items already sent. A failing connection throws; an error answer is a failed Result.
 */
internal object ContentSuggestionWebSource : SuggestionSource {

    /** The server's first page, asked for after the PopText items. */
    private const val FIRST_SERVER_PAGE = "0"

    override suspend fun getPagedSuggestions(
        inputText: String, nextToken: String?, selectedPopTextStyleId: Int?, limit: Int,
        bobbleHead: BobbleHead?, isPopTextVisible: Boolean
    ): Result<ContentSuggestionResponse> = withContext(Dispatchers.IO) {
        val url = HttpUrl.get(BobbleCoreSDK.crossAppInterface.baseUrl() + "/contentSuggestions").newBuilder()
            .addQueryParameter("searchString", inputText)
            .addQueryParameter("nextToken", nextToken)
            .addQueryParameter("limit", limit.toString())
            .addQueryParameter("isPopTextVisible", isPopTextVisible.toString())
            .apply { bobbleHead?.let { addQueryParameter("headGender", it.gender) } }
            .build()
        BobbleCoreSDK.okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            runCatching {
                check(response.isSuccessful) { "Suggestions failed: HTTP ${response.code()}" }
                val json = JSONObject(response.body()!!.string())
                val contents = json.getJSONArray("contents")
                val items = (0 until contents.length()).mapNotNull { contentItem(contents.getJSONObject(it)) }
                ContentSuggestionResponse(items, json.optString("nextToken").ifEmpty { null })
            }
        }
    }

    override suspend fun getPopTextSuggestions(inputText: String, isPopTextVisible: Boolean): Result<ContentSuggestionResponse> {
        val styles = PopTextData.styles
        if (!isPopTextVisible || styles.isEmpty() || !PopTextData.accepts(inputText)) {
            return Result.failure(Exception("No PopText for this text"))
        }
        return Result.success(ContentSuggestionResponse(styles.map { PoptextBobbleContent(it, inputText) }, FIRST_SERVER_PAGE))
    }

    /** Stickers are built by the content module; kinds this app has no module for are left out. */
    private fun contentItem(content: JSONObject): ContentItem? = when (content.optString("type")) {
        "sticker" -> BobbleStaticContentSDK.getStickerFromJson(content.toString(), null, null, null, null, 0)
        else -> null
    }
}
