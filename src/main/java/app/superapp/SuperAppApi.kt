/*
 * Retrofit description of the super-app endpoints. The suspend calls return Response so callers
 * check status and error bodies themselves, and one Rx call fetches arbitrary URLs.
 */
package app.superapp

import com.quadarix.super_app_module.data.models.AllAdsResponse
import com.quadarix.super_app_module.data.models.AllAppsResponse
import com.quadarix.super_app_module.data.models.DetectedIntent
import com.quadarix.super_app_module.data.models.ProductsResponse
import com.quadarix.super_app_module.data.models.SuggestedProductsPostBody
import com.quadarix.super_app_module.data.models.SuggestionResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface SuperAppApi {

    /**
     * A leading slash resolves the path against the host root, replacing any path the base URL
     * carries.
     */
    @GET("/v1/superApps/list")
    suspend fun getSuperAppsList(): Response<AllAppsResponse>

    @GET("/v1/superApps/ads/list")
    suspend fun getAdsList(): Response<AllAdsResponse>

    /**
     * page and limit travel in the query string, while the detected intent is sent as the JSON
     * body.
     */
    @POST("/v1/superApps/products")
    suspend fun postProducts(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Body detectedIntents: DetectedIntent,
    ): Response<ProductsResponse>

    @POST("/v1/superApps/suggestedProducts")
    suspend fun postSuggestedProducts(
        @Body detectedIntents: SuggestedProductsPostBody,
    ): Response<SuggestionResponse>

    /**
     * With a Unit body type Retrofit discards the response body, so only the status and headers
     * reach the caller.
     */
    @GET
    fun getFromUrl(@Url url: String): Single<Response<Unit?>>

}
