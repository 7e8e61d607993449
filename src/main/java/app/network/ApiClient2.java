package app.network;

import com.quadarix.bobbleapp.BobbleApp;

import io.reactivex.Single;
import kotlin.Unit;
import okhttp3.HttpUrl;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Calls whose callers read the raw response (status and headers), made with Retrofit on the app's
 * OkHttp client. Redirects are not followed, so a redirect's location reaches the caller.
 */
public class ApiClient2 {

    interface Service {
        @GET
        Single<Response<Unit>> fetch(@Url String url);
    }

    public static Single<Response<Unit>> fetch(String url) {
        return new Retrofit.Builder()
                .baseUrl(HttpUrl.get(url).resolve("/"))
                .client(BobbleApp.getInstance().getHttpClient().newBuilder().followRedirects(false).build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Service.class)
                .fetch(url);
    }
}
