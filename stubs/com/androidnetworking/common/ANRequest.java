// Stands in for Fast Android Networking's com.androidnetworking.common.ANRequest and its builders
// (library not served): each request is built and run with OkHttp.
package com.androidnetworking.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.BitmapRequestListener;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import appserver.ServerRoute;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Builds an OkHttp request from the builder's settings and runs it, blocking, in execute. The get
 * and download methods run execute on the AndroidNetworking pool and pass the ANResponse to the
 * listener on the executor, or else on the main thread.
 */
public class ANRequest {

    private final String method;
    private final String url;
    private Object tag;
    private Priority priority = Priority.MEDIUM;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> queryParameters = new LinkedHashMap<>();
    private final Map<String, String> bodyParameters = new LinkedHashMap<>();
    private final Map<String, File> multipartFiles = new LinkedHashMap<>();
    private JSONObject jsonBody;
    private String dirPath;
    private String fileName;
    private DownloadProgressListener progressListener;
    private Executor executor;
    private OkHttpClient okHttpClient;
    private boolean noCache;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private int bitmapMaxWidth;
    private int bitmapMaxHeight;
    private AnalyticsListener analyticsListener;
    private volatile Call call;
    private volatile boolean cancelled;

    protected ANRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public Object getTag() {
        return tag;
    }

    public Priority getPriority() {
        return priority;
    }

    /** The listener hears each run's time taken and bytes sent and received, where callbacks go. */
    public ANRequest setAnalyticsListener(AnalyticsListener listener) {
        analyticsListener = listener;
        return this;
    }

    /** A queued request ends with an error before it starts; a running one is stopped. */
    public void cancel() {
        cancelled = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        submit(ANRequest::parseJSONObject, response -> {
            if (response.isSuccess()) listener.onResponse(response.getResult());
            else listener.onError(response.getError());
        });
    }

    public void getAsBitmap(BitmapRequestListener listener) {
        submit(this::parseBitmap, response -> {
            if (response.isSuccess()) listener.onResponse(response.getResult());
            else listener.onError(response.getError());
        });
    }

    /** Hears, where the callbacks run, the bytes written so far and the total (-1 when unknown). */
    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public void startDownload(DownloadListener listener) {
        submit(null, response -> {
            if (response.isSuccess()) listener.onDownloadComplete();
            else listener.onError(response.getError());
        });
    }

    public ANResponse<JSONObject> executeForJSONObject() {
        return execute(ANRequest::parseJSONObject);
    }

    public ANResponse<String> executeForDownload() {
        return execute(null);
    }

    /** Runs the request and reads the JSON answer into the given type with Gson. */
    public <T> ANResponse<T> executeForParsed(TypeToken<T> typeToken) {
        return execute(body -> new Gson().fromJson(text(body), typeToken.getType()));
    }

    /** The JSON body read into the given class with Gson. */
    public <T> ANResponse<T> executeForObject(Class<T> type) {
        return execute(body -> new Gson().fromJson(text(body), type));
    }

    public String getUrl() {
        return url;
    }

    /** Reads a response body into the result; a null parser means the body is saved to the download file. */
    private interface Parser<T> {
        T parse(byte[] body) throws Exception;
    }

    private interface Delivery<T> {
        void deliver(ANResponse<T> response);
    }

    private static JSONObject parseJSONObject(byte[] body) throws Exception {
        return new JSONObject(text(body));
    }

    private static String text(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    private Bitmap parseBitmap(byte[] body) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = bitmapConfig;
        if (bitmapMaxWidth > 0 || bitmapMaxHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(body, 0, body.length, options);
            int sample = 1;
            // Unlike the library, which scales the decoded bitmap to fit the maximum, this only
            // halves by powers of two while half the size still reaches the maximum, so the result
            // can be larger than it. For example, 1000 wide with a maximum of 300 tries 500 (still
            // at least 300, so sample 2), then 250 (stops), and decodes at 500 wide.
            while ((bitmapMaxWidth > 0 && options.outWidth / (sample * 2) >= bitmapMaxWidth)
                    || (bitmapMaxHeight > 0 && options.outHeight / (sample * 2) >= bitmapMaxHeight)) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image");
        }
        return bitmap;
    }

    private <T> void submit(Parser<T> parser, Delivery<T> delivery) {
        AndroidNetworking.enqueue(this, () -> {
            ANResponse<T> response = execute(parser);
            deliver(() -> delivery.deliver(response));
        });
    }

    private void deliver(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private <T> ANResponse<T> execute(Parser<T> parser) {
        long start = System.currentTimeMillis();
        Response response = null;
        long received = 0;
        long sent = 0;
        try {
            if (cancelled) {
                throw new IOException("Canceled");
            }
            Request request = buildRequest();
            sent = request.body() != null ? request.body().contentLength() : 0;
            call = (okHttpClient != null ? okHttpClient : AndroidNetworking.client()).newCall(request);
            response = call.execute();
            if (!response.isSuccessful()) {
                String body = response.body() != null ? response.body().string() : null;
                ANError error = new ANError();
                error.setErrorCode(response.code());
                error.setErrorBody(body);
                error.setErrorDetail("responseFromServerError");
                return new ANResponse<>(null, error, response);
            }
            T result;
            if (parser == null) {
                received = saveDownload(response);
                result = null;
            } else {
                byte[] body = response.body().bytes();
                received = body.length;
                result = parser.parse(body);
            }
            return new ANResponse<>(result, null, response);
        } catch (IOException e) {
            ANError error = new ANError(e);
            error.setErrorDetail(cancelled ? "requestCancelledError" : "connectionError");
            return new ANResponse<>(null, error);
        } catch (Exception e) {
            ANError error = new ANError(e);
            error.setErrorDetail("parseError");
            return new ANResponse<>(null, error);
        } finally {
            if (response != null) {
                response.close();
                long taken = System.currentTimeMillis() - start;
                AndroidNetworking.sampleBandwidth(received, taken);
                if (analyticsListener != null) {
                    long bytesSent = sent, bytesReceived = received;
                    // The last argument is always false in this stub, while the library reports
                    // whether the answer came from its cache.
                    deliver(() -> analyticsListener.onReceived(taken, bytesSent, bytesReceived, false));
                }
            }
        }
    }

    private long saveDownload(Response response) throws IOException {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        long done = 0;
        long total = response.body().contentLength();
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream();
             OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (progressListener != null) {
                    long bytes = done;
                    deliver(() -> progressListener.onProgress(bytes, total));
                }
            }
        }
        return done;
    }

    private Request buildRequest() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).tag(tag);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        if (noCache) {
            builder.cacheControl(new CacheControl.Builder().noStore().build());
        }
        return builder.method(method, requestBody()).build();
    }

    private RequestBody requestBody() {
        if ("GET".equals(method)) {
            return null;
        }
        if (jsonBody != null) {
            return RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonBody.toString());
        }
        if (!multipartFiles.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : bodyParameters.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, File> entry : multipartFiles.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue().getName(),
                        RequestBody.create(MediaType.get("application/octet-stream"), entry.getValue()));
            }
            return multipart.build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : bodyParameters.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        return form.build();
    }

    /** Members common to every builder; T is the builder's own type, so chains keep it. */
    public abstract static class Builder<T extends Builder<T>> {
        protected final ANRequest request;

        protected Builder(ANRequest request) {
            this.request = request;
        }

        @SuppressWarnings("unchecked")
        private T self() {
            return (T) this;
        }

        public T setTag(Object tag) {
            request.tag = tag;
            return self();
        }

        public T setPriority(Priority priority) {
            request.priority = priority;
            return self();
        }

        public T addHeaders(String key, String value) {
            request.headers.put(key, value);
            return self();
        }

        public T addQueryParameter(String key, String value) {
            request.queryParameters.put(key, value);
            return self();
        }

        public T addQueryParameter(Map<String, String> parameters) {
            request.queryParameters.putAll(parameters);
            return self();
        }

        /** Callbacks run on this executor instead of the main thread. */
        public T setExecutor(Executor executor) {
            request.executor = executor;
            return self();
        }

        /** This request runs on the given client (routed like the default one). */
        public T setOkHttpClient(OkHttpClient client) {
            // Unlike the library, which uses the client as given, this wraps it so that hosts
            // under .example go to the bobble.server URL. It builds a copy unless the client
            // already routes.
            request.okHttpClient = ServerRoute.applyTo(client);
            return self();
        }

        public T doNotCacheResponse() {
            request.noCache = true;
            return self();
        }

        public ANRequest build() {
            return request;
        }
    }

    public static class GetRequestBuilder extends Builder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super(new ANRequest("GET", url));
        }

        public GetRequestBuilder setBitmapConfig(Bitmap.Config config) {
            request.bitmapConfig = config;
            return this;
        }

        public GetRequestBuilder setBitmapMaxWidth(int maxWidth) {
            request.bitmapMaxWidth = maxWidth;
            return this;
        }

        public GetRequestBuilder setBitmapMaxHeight(int maxHeight) {
            request.bitmapMaxHeight = maxHeight;
            return this;
        }
    }

    public static class PostRequestBuilder extends Builder<PostRequestBuilder> {
        public PostRequestBuilder(String url) {
            super(new ANRequest("POST", url));
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            request.bodyParameters.put(key, value);
            return this;
        }

        public PostRequestBuilder addBodyParameter(Map<String, String> parameters) {
            request.bodyParameters.putAll(parameters);
            return this;
        }

        /** The request is sent as this JSON; its body parameters are then left out. */
        public PostRequestBuilder addJSONObjectBody(JSONObject json) {
            request.jsonBody = json;
            return this;
        }
    }

    /** A multipart form: its parameters and files. */
    public static class MultiPartBuilder extends Builder<MultiPartBuilder> {
        public MultiPartBuilder(String url) {
            super(new ANRequest("POST", url));
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            request.bodyParameters.put(key, value);
            return this;
        }

        public MultiPartBuilder addMultipartParameter(Map<String, String> parameters) {
            request.bodyParameters.putAll(parameters);
            return this;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            request.multipartFiles.put(key, file);
            return this;
        }

        public MultiPartBuilder addMultipartFile(Map<String, File> files) {
            request.multipartFiles.putAll(files);
            return this;
        }
    }

    public static class DownloadBuilder extends Builder<DownloadBuilder> {
        public DownloadBuilder(String url, String dirPath, String fileName) {
            super(new ANRequest("GET", url));
            request.dirPath = dirPath;
            request.fileName = fileName;
        }
    }
}
