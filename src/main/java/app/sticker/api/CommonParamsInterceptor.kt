/*
 * Appends query parameters gathered from the SDK's params builder to each request that passes
 * through this interceptor. It then hands the rewritten request on down the OkHttp chain.
 */
package app.sticker.api

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Class to add common parameter to APIs
 */
class CommonParamsInterceptor : Interceptor {

    /**
     * The map is built afresh for every intercepted request; nothing is cached here.
     */
    private fun buildCommonParams(): HashMap<String, String> {

        return BobbleCoreSDK
            .getApiParamsBuilder()
            .withDeviceId(null)
            .withClientId(null)
            .withVersion()
            .withResolution()
            .withDeviceManufacturer()
            .withUtmCampaign()
            .withGeoLocation()
            .withTimeZone()
            .build()

    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val urlBuilder = request.url().newBuilder()

        // addQueryParameter appends rather than replaces, so a key already present in the URL ends
        // up there twice.
        for ((key, value) in buildCommonParams().entries) {
            urlBuilder.addQueryParameter(key, value)
        }

        val url = urlBuilder.build()

        // OkHttp requests are immutable, so a copy carrying the new URL is built, and only that
        // copy proceeds.
        val requestWithCommonParams = request.newBuilder().url(url).build()
        val response: Response = chain.proceed(requestWithCommonParams)
        return response
    }
}
