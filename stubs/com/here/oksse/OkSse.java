// Stands in for OkSse's com.here.oksse.OkSse (library not served): server-sent event streams read
// with OkHttp; hosts under .example go to the replacement server (appserver.ServerRoute).
package com.here.oksse;

import java.util.concurrent.TimeUnit;

import appserver.ServerRoute;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkSse {

    private final OkHttpClient client;

    public OkSse() {
        // A stream stays open between events, so its reads never time out.
        client = ServerRoute.applyTo(new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build());
    }

    public OkHttpClient getClient() {
        return client;
    }

    /** Opens the stream on its own thread; the listener hears it there. */
    public ServerSentEvent newServerSentEvent(Request request, ServerSentEvent.Listener listener) {
        EventStream stream = new EventStream(client, request, listener);
        Thread thread = new Thread(stream, "OkSse");
        thread.setDaemon(true);
        thread.start();
        return stream;
    }
}
