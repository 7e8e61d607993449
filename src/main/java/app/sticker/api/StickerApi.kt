/*
 * Declares Retrofit endpoints for browsing, searching and loading sticker packs and single
 * stickers. Each one is a suspend call returning the raw Retrofit Response, so callers check the
 * HTTP status and body themselves. The paths are relative and resolve against the base URL of
 * whichever Retrofit instance creates this interface.
 */
package app.sticker.api

import com.quadarix.bobblesdk.content.model.api.ApiStickerPackResponse
import com.quadarix.bobblesdk.content.model.api.ApiStickerPacksResponse
import com.quadarix.bobblesdk.content.model.api.ApiStickerResponse
import com.quadarix.bobblesdk.content.model.api.ApiStickersResponse
import com.quadarix.bobblesdk.content.model.api.ApiTrends
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface StickerApi {

    /**
     * searchString is non-null, so even an empty string is still sent as a parameter with no
     * value.
     */
    @GET("stickerPackStore")
    suspend fun fetchStickerPacks(
        @Query("page") pageNumber: Int,
        @Query("limit") limit: Int,
        @Query("searchString") searchString: String,
        @Query("locale") locale: String
    ): Response<ApiStickerPacksResponse>

    @GET("stickerPackStore/trends")
    suspend fun fetchTrends(
        @Query("locale") locale: String
    ): Response<ApiTrends>

    @GET("stickerPacks/autoDownload")
    suspend fun fetchAutoDownloadPacks(
        @Query("locale") locale: String
    ): Response<ApiStickerPacksResponse>

    @GET("stickerPacks/{id}")
    suspend fun fetchStickerPack(
        @Path("id") id: Int
    ): Response<ApiStickerPackResponse>

    /**
     * Retrofit leaves out a query parameter whose value is null, so passing null for limit or
     * offset drops it from the URL. The two include flags are sent as integers.
     */
    @GET("stickerPacks/{id}/stickers")
    suspend fun fetchStickerPackStickers(
        @Path("id") id: Int,
        @Query("locale") locale: String,
        @Query("includeCustomHeadDetails") isHeadEnabled: Int,
        @Query("includeCustomTextDetails") includeOTFDetails: Int,
        @Query("limit") limit: Int?,
        @Query("offset") offset: Int?
    ): Response<ApiStickersResponse>

    @GET("stickers/{id}")
    suspend fun fetchSticker(
        @Path("id") id: Int,
        @Query("locale") locale: String,
        @Query("includeCustomHeadDetails") includeCustomHeadDetails: Int,
        @Query("includeCustomTextDetails") includeCustomTextDetails: Int
    ): Response<ApiStickerResponse>

}
