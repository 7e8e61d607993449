// Part of the OkSse stand-in (com.here.oksse, library not served): one event stream over OkHttp.
package com.here.oksse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;

/** Reads "text/event-stream" lines: data, id, event and retry fields, comments, and blank-line dispatch. */
final class EventStream implements ServerSentEvent, Runnable {

    private final OkHttpClient client;
    private final Listener listener;
    private Request request;
    private volatile Call call;
    private volatile boolean closed;
    private long retryMillis = 1000;

    EventStream(OkHttpClient client, Request request, Listener listener) {
        this.client = client;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void close() {
        closed = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    @Override
    public void run() {
        while (!closed) {
            call = client.newCall(request.newBuilder().header("Accept", "text/event-stream").build());
            Response response = null;
            try {
                response = call.execute();
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                listener.onOpen(this, response);
                read(response.body().source());
                if (!closed) {
                    closed = true;
                    listener.onClosed(this);
                }
                return;
            } catch (IOException e) {
                if (closed || !listener.onRetryError(this, e, response)) {
                    return;
                }
            } finally {
                if (response != null) {
                    response.close();
                }
            }
            try {
                Thread.sleep(retryMillis);
            } catch (InterruptedException e) {
                return;
            }
            Request retry = listener.onPreRetry(this, request);
            if (retry != null) {
                request = retry;
            }
        }
    }

    private void read(BufferedSource source) throws IOException {
        // The id is kept only for the current connection and is not sent when reconnecting, though
        // the event-stream standard sends the last one back in a Last-Event-ID header.
        String id = null;
        String event = null;
        StringBuilder data = null;
        String line;
        while (!closed && (line = source.readUtf8Line()) != null) {
            if (line.isEmpty()) {
                if (data != null) {
                    listener.onMessage(this, id, event, data.toString());
                }
                event = null;
                data = null;
                continue;
            }
            if (line.startsWith(":")) {
                listener.onComment(this, line.substring(1).trim());
                continue;
            }
            int colon = line.indexOf(':');
            String field = colon < 0 ? line : line.substring(0, colon);
            String value = colon < 0 ? "" : line.substring(colon + 1);
            if (value.startsWith(" ")) {
                value = value.substring(1);
            }
            if (field.equals("data")) {
                data = data == null ? new StringBuilder(value) : data.append('\n').append(value);
            } else if (field.equals("id")) {
                id = value;
            } else if (field.equals("event")) {
                event = value;
            } else if (field.equals("retry") && value.matches("\\d+") && listener.onRetryTime(this, Long.parseLong(value))) {
                retryMillis = Long.parseLong(value);
            }
        }
    }
}
