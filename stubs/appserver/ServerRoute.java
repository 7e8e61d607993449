// Stands in for the network path to the app's own servers (hosts under .example, which can't be
// had): while the system property "bobble.server" names a base URL, requests for those hosts go to
// it, with path and query kept.
package appserver;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ServerRoute implements Interceptor {

    public static final String PROPERTY = "bobble.server";

    private static final ServerRoute INSTANCE = new ServerRoute();

    private ServerRoute() {
    }

    /** The client itself when it already routes, else a copy that does. */
    public static OkHttpClient applyTo(OkHttpClient client) {
        return client.interceptors().contains(INSTANCE) ? client
                : client.newBuilder().addInterceptor(INSTANCE).build();
    }

    /** The URL with its .example origin replaced by the server's, or unchanged. */
    public static HttpUrl route(HttpUrl url) {
        String base = System.getProperty(PROPERTY);
        HttpUrl server = base == null ? null : HttpUrl.parse(base);
        if (server == null || !url.host().endsWith(".example")) {
            return url;
        }
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = route(request.url());
        return chain.proceed(url == request.url() ? request : request.newBuilder().url(url).build());
    }
}
