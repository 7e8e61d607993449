/*
 * Creates, once per process, the Retrofit WebService used by the pop text downloader. A base
 * OkHttp client with a disk cache under the SDK cache directory and a Chucker interceptor is
 * passed through ServerRoute.applyTo. The client is then copied with BasicQueryInterceptor added,
 * and Retrofit uses the core SDK's Gson instance and an RxJava2 call adapter.
 */
package com.quadarix.bobblesdk.poptext.data

import com.chuckerteam.chucker.api.ChuckerCollector
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk
import java.io.File
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import appserver.ServerRoute
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

internal object RetrofitBuilder {
    /**
     * 1 × 1024 × 1024 = 1,048,576 bytes of cached responses.
     */
    private const val API_CACHE_MAX_SIZE = (1 * 1024 * 1024).toLong()
    private val apiService: WebService
    private val apiCachePath = FileUtil.join(
        PopTextSdk.cacheDir,
        "network"
    )
    private val client = ServerRoute.applyTo(OkHttpClient.Builder()
            .cache(Cache(File(apiCachePath), API_CACHE_MAX_SIZE))
            .addInterceptor(
                ChuckerInterceptor.Builder(
                    PopTextSdk.applicationContext
                )
                    .collector(
                        ChuckerCollector(
                            PopTextSdk.applicationContext
                        )
                    )
                    .maxContentLength(250000L)
                    .redactHeaders(emptySet())
                    .alwaysReadResponseBody(false)
                    .build()
            ).build())
    /**
     * Retrofit rejects a base URL that does not end in "/", hence the appended slash.
     */
    private val BASE_URL = BobbleCoreSDK.crossAppInterface.baseUrl() + "/"
    /**
     * The getter builds a new Retrofit on every read; only init reads it.
     */
    private val retrofit: Retrofit
        get() {
            return Retrofit.Builder()
                .baseUrl(BASE_URL).client(
                    client.newBuilder()
                            .addInterceptor(BasicQueryInterceptor())
                        .build()
                ).addConverterFactory(GsonConverterFactory.create(BobbleCoreSDK.gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }

    /**
     * Property initializers run in declaration order before this block, so client and BASE_URL are
     * already set.
     */
    init {
        apiService = retrofit.create(WebService::class.java)
    }

    fun getApiService(): WebService {
        return apiService
    }
}
