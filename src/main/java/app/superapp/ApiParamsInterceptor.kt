package app.superapp

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import wo.Interceptor
import wo.Request
import wo.Response

// Adds the common API params to the request URL as query parameters
class ApiParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.i()
        // The params are built again for every request, so a changed locale, location or time zone
        // shows up on the next call.
        val params = BobbleCoreSDK.getApiParamsBuilder()
            .withDeviceId()
            .withClientId()
            .withVersion()
            .withLocale()
            .withLocationV2()
            .withAdvertisementId()
            .withTimeZone().build()
        val urlBuilder = originalRequest.j().p()
        for (key in params.keys) {
            urlBuilder.b(key, params[key])
        }
        val request: Request = originalRequest.h()
            .p(urlBuilder.c())
            .b()
        return chain.c(request)
    }
}
