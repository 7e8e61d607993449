// Stands in for OkSse's com.here.oksse.ServerSentEvent (library not served).
package com.here.oksse;

import okhttp3.Request;
import okhttp3.Response;

public interface ServerSentEvent {

    /** Ends the stream; the listener hears nothing more. */
    void close();

    interface Listener {
        void onOpen(ServerSentEvent sse, Response response);

        void onMessage(ServerSentEvent sse, String id, String event, String message);

        void onComment(ServerSentEvent sse, String comment);

        /** True takes the server's retry time for later reconnections. */
        boolean onRetryTime(ServerSentEvent sse, long milliseconds);

        /** True reconnects after the failure; false ends the stream. */
        boolean onRetryError(ServerSentEvent sse, Throwable throwable, Response response);

        /** The server ended the stream. */
        void onClosed(ServerSentEvent sse);

        /** The request to reconnect with; null keeps the last one. */
        Request onPreRetry(ServerSentEvent sse, Request originalRequest);
    }
}
