/*
 * Builds a fresh params map for every request and rewrites only the URL, so the method, headers
 * and body of the original request pass down the chain unchanged.
 */
package app.superapp

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

// Adds the common API params to the request URL as query parameters
class ApiParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val params = BobbleCoreSDK.getApiParamsBuilder()
            .withDeviceId()
            .withClientId()
            .withVersion()
            .withLocale()
            .withLocationV2()
            .withAdvertisementId()
            .withTimeZone().build()
        val urlBuilder = originalRequest.url().newBuilder()
        // addQueryParameter appends and percent-encodes, so a key already in the URL ends up with
        // a second value, not a replaced one.
        for (key in params.keys) {
            urlBuilder.addQueryParameter(key, params[key])
        }
        val request: Request = originalRequest.newBuilder()
            .url(urlBuilder.build())
            .build()
        return chain.proceed(request)
    }
}
