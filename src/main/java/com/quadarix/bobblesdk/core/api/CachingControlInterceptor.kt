package com.quadarix.bobblesdk.core.api

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.NetworkUtil
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds a cache-only header to GET requests if the device is offline or a particular caching-only API call is being made.
 * If the cache is empty for such a request, the request fails with a 504 error.
 */
class CachingControlInterceptor(
    private val cacheOnly: Boolean = false
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        // OkHttp's cache only serves GET responses, so other methods pass through unchanged.
        if (request.method() == "GET") {
            // Serve from the cache regardless of how stale the cached response is
            if (!NetworkUtil.isInternetConnected(BobbleCoreSDK.applicationContext) || cacheOnly)
                // header() replaces any Cache-Control the caller set, so no-cache cannot bypass
                // offline or cacheOnly mode.
                request = request.newBuilder()
                    .header(
                        "Cache-Control",
                        "only-if-cached, max-stale=2147483647"
                    )
                    .build()
        }
        return  chain.proceed(request)
    }
}
