package app.superapp

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.CachingControlInterceptor
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.super_app_module.SuperAppSDK
import c5.b_2
import hk.r_2
import java.io.File
import vp.Response
import vp.Retrofit
import wo.Cache
import wo.OkHttpClient
import wp.h_2
import yp.a_2

internal object ApiClients {

    private val networkCacheDir = FileUtil.join(SuperAppSDK.getCacheDir(), "network")

    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .d(Cache(File(networkCacheDir), 1024 * 1024 * 2L))
        .a(
            b_2(
                SuperAppSDK.getApplicationContext(),
            )
        )
        .c()

    private val retrofit = Retrofit.Builder()
        .c("${BobbleCoreSDK.getCrossAppInterface().baseUrlWithoutVersion()}/")
        .g(
            okHttpClient.x()
                .a(ApiParamsInterceptor())
                .c()
        )
        .b(a_2.f(SuperAppSDK.getMoshi()))
        .e()

    private val cachingRetrofit = Retrofit.Builder()
        .c("${BobbleCoreSDK.getCrossAppInterface().baseUrlWithoutVersion()}/")
        .g(
            okHttpClient.x()
                .g(false)
                .a(CachingControlInterceptor())
                .c()
        )
        .b(a_2.f(SuperAppSDK.getMoshi()))
        .a(h_2.d())
        .e()

    /**
     * Created once and reused for every call through superAppApi.
     */
    private val superAppService = retrofit.b(SuperAppApi::class.java)

    /**
     * Goes through cachingRetrofit, so ApiParamsInterceptor does not add the common params to
     * these requests.
     */
    fun fetchUrl(url: String): r_2<Response<Unit?>> {
        return cachingRetrofit.b(SuperAppApi::class.java).getFromUrl(url)
    }

    val superAppApi: SuperAppApi
        get() = superAppService

}
