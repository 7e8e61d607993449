package com.quadarix.bobbleapp.model;

import com.quadarix.bobbleapp.BobbleApp;

import app.util.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A tracking URL of a piece of content, called when the content is viewed or shared.
 */
public class ImpressionTracker {
    private String url;
    private String type;

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public static void logMultiple(List<ImpressionTracker> trackers) {
        logMultiple(trackers, null);
    }

    /**
     * Calls every tracker's URL in the background; each "{key}" in a URL is replaced by the value
     * of key in macros. A null list, a tracker without a URL or an invalid URL is skipped, and
     * failed calls are not retried.
     */
    public static void logMultiple(List<ImpressionTracker> trackers, Map<String, String> macros) {
        if (trackers == null) {
            return;
        }
        for (ImpressionTracker tracker : trackers) {
            if (tracker == null || tracker.url == null) {
                continue;
            }
            String url = tracker.url;
            if (macros != null) {
                for (Map.Entry<String, String> macro : macros.entrySet()) {
                    url = url.replace("{" + macro.getKey() + "}", macro.getValue());
                }
            }
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl == null) {
                continue;
            }
            BobbleApp.getInstance().getHttpClient().newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.debug("ImpressionTracker", "tracker call failed: " + call.request().url());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        }
    }
}
