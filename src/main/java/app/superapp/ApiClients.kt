/*
 * Builds the super-app network stack on first access of this object. A base OkHttpClient with a
 * disk cache and a Chucker inspector is shared by two Retrofit instances. One adds the common
 * query params and backs the suspend SuperAppApi. The other skips those params, adds caching
 * control, stops following redirects and uses the RxJava2 adapter for raw URL fetches.
 */
package app.superapp

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.CachingControlInterceptor
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.super_app_module.SuperAppSDK
import appserver.ServerRoute
import com.chuckerteam.chucker.api.ChuckerInterceptor
import io.reactivex.Single
import java.io.File
import retrofit2.Response
import retrofit2.Retrofit
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

internal object ApiClients {

    private val networkCacheDir = FileUtil.join(SuperAppSDK.cacheDir, "network")

    /**
     * The cache limit is 1024 * 1024 * 2 = 2,097,152 bytes, kept in the "network" folder under the
     * SDK cache dir.
     */
    private val okHttpClient: OkHttpClient = ServerRoute.applyTo(OkHttpClient.Builder()
        .cache(Cache(File(networkCacheDir), 1024 * 1024 * 2L))
        .addInterceptor(
            ChuckerInterceptor(
                SuperAppSDK.applicationContext,
            )
        )
        .build())

    private val retrofit = Retrofit.Builder()
        .baseUrl("${BobbleCoreSDK.crossAppInterface.baseUrlWithoutVersion()}/")
        .client(
            okHttpClient.newBuilder()
                .addInterceptor(ApiParamsInterceptor())
                .build()
        )
        .addConverterFactory(MoshiConverterFactory.create(SuperAppSDK.moshi))
        .build()

    /**
     * With redirects off, a 3xx reply comes back to the caller as the response itself.
     */
    private val cachingRetrofit = Retrofit.Builder()
        .baseUrl("${BobbleCoreSDK.crossAppInterface.baseUrlWithoutVersion()}/")
        .client(
            okHttpClient.newBuilder()
                .followRedirects(false)
                .addInterceptor(CachingControlInterceptor())
                .build()
        )
        .addConverterFactory(MoshiConverterFactory.create(SuperAppSDK.moshi))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    private val superAppService = retrofit.create(SuperAppApi::class.java)

    fun fetchUrl(url: String): Single<Response<Unit?>> {
        return cachingRetrofit.create(SuperAppApi::class.java).getFromUrl(url)
    }

    val superAppApi: SuperAppApi
        get() = superAppService

}
