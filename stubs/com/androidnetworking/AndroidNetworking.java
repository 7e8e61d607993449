// Stands in for Fast Android Networking's com.androidnetworking.AndroidNetworking (library not
// served): requests run with OkHttp on a priority-ordered pool; hosts under .example go to the
// replacement server (appserver.ServerRoute).
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ConnectionQuality;
import com.androidnetworking.common.Priority;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import appserver.ServerRoute;
import okhttp3.OkHttpClient;

/**
 * Builds Fast Android Networking requests and runs them on a four-thread pool ordered by priority.
 * It keeps the set of pending requests for cancel and a smoothed bandwidth estimate.
 */
public class AndroidNetworking {

    private static final AtomicLong ORDER = new AtomicLong();
    private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, "AndroidNetworking");
                thread.setDaemon(true);
                return thread;
            });
    private static final Set<ANRequest> PENDING = ConcurrentHashMap.newKeySet();
    private static OkHttpClient client;
    private static double bandwidthKbps = -1;

    static {
        POOL.allowCoreThreadTimeOut(true);
    }

    private AndroidNetworking() {
    }

    public static void initialize(Context context, OkHttpClient okHttpClient) {
        // Unlike the library, this ignores the context and gives the client no response cache in
        // the context's cache directory. The client is only wrapped so that hosts under .example
        // go to the server named by the bobble.server property.
        client = ServerRoute.applyTo(okHttpClient);
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    /** Cancels the queued and running requests whose tag equals the given one. */
    public static void cancel(Object tag) {
        for (ANRequest request : PENDING) {
            if (tag != null && tag.equals(request.getTag())) {
                request.cancel();
            }
        }
    }

    public static synchronized ConnectionQuality getCurrentConnectionQuality() {
        if (bandwidthKbps < 0) return ConnectionQuality.UNKNOWN;
        if (bandwidthKbps < 150) return ConnectionQuality.POOR;
        if (bandwidthKbps < 550) return ConnectionQuality.MODERATE;
        if (bandwidthKbps < 2000) return ConnectionQuality.GOOD;
        return ConnectionQuality.EXCELLENT;
    }

    /** The measured download bandwidth in kbit/s, 0 until a download has been measured. */
    public static synchronized int getCurrentBandwidth() {
        return (int) Math.max(bandwidthKbps, 0);
    }

    /** The client requests run on: the one given to initialize, else a default. */
    public static synchronized OkHttpClient client() {
        if (client == null) {
            client = ServerRoute.applyTo(new OkHttpClient());
        }
        return client;
    }

    public static void enqueue(ANRequest request, Runnable task) {
        PENDING.add(request);
        POOL.execute(new Queued(request.getPriority(), () -> {
            try {
                task.run();
            } finally {
                PENDING.remove(request);
            }
        }));
    }

    public static synchronized void sampleBandwidth(long bytes, long millis) {
        if (bytes <= 0 || millis <= 0) {
            return;
        }
        double kbps = bytes * 8.0 / millis;
        bandwidthKbps = bandwidthKbps < 0 ? kbps : (bandwidthKbps * 3 + kbps) / 4;
    }

    /** Higher priorities run first, then the order of submission. */
    private static final class Queued implements Runnable, Comparable<Queued> {
        final Priority priority;
        final long order = ORDER.incrementAndGet();
        final Runnable task;

        Queued(Priority priority, Runnable task) {
            this.priority = priority == null ? Priority.MEDIUM : priority;
            this.task = task;
        }

        @Override
        public void run() {
            task.run();
        }

        @Override
        public int compareTo(Queued other) {
            int byPriority = other.priority.compareTo(priority);
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }
    }
}
