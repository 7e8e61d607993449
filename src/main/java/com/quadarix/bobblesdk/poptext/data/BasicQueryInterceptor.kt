/*
 * Rebuilds each outgoing request so its URL carries the SDK's common API parameters as extra query
 * parameters, then hands it on down the OkHttp chain.
 */
package com.quadarix.bobblesdk.poptext.data

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class BasicQueryInterceptor : Interceptor {

    // Appends the common API params to the query of every request
    override fun intercept(chain: Interceptor.Chain): Response {
        val original: Request = chain.request()
        val queryParams: HashMap<String, String> = BobbleCoreSDK.getApiParamsBuilder().withDeviceId()
            .withClientId()
            .withVersion()
            .withLocale()
            .withLocationV2()
            .withAdvertisementId()
            .withTimeZone()
            .build()
        val url = original.url().newBuilder()
        for (key in queryParams.keys) {
            // OkHttp's addQueryParameter appends rather than replaces, so a key already present in
            // the original URL ends up in the query twice.
            url.addQueryParameter(key, queryParams[key])
        }
        val urlbuilt: HttpUrl = url.build()
        val request: Request = original.newBuilder().url(urlbuilt).build()
        return chain.proceed(request)
    }
}
