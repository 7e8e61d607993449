/*
 * Declares the super app data source: apps, suggestions and ads come as flows, with suggestions
 * and ads wrapped in Resource, while products come one page at a time as a Retrofit Response.
 */
package superapp

import com.quadarix.super_app_module.data.models.AllAdsResponse
import com.quadarix.super_app_module.data.models.App
import com.quadarix.super_app_module.data.models.DetectedIntent
import com.quadarix.super_app_module.data.models.ProductsResponse
import com.quadarix.super_app_module.data.models.SuggestionResponse
import kotlinx.coroutines.flow.Flow
import retrofit2.Response

interface SuperAppRepository {
    suspend fun observeApps(): Flow<List<App>>
    suspend fun observeSuggestions(): Flow<Resource<SuggestionResponse>>
    suspend fun fetchProducts(page: Int, limit: Int,detectedIntents: DetectedIntent): Response<ProductsResponse>
    suspend fun observeAds() : Flow<Resource<AllAdsResponse>>
}
