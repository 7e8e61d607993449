package app.network;

import app.prefs.BobblePreferences;

import android.content.Context;

import b3.ApiError;

import ck.EventBus;

import e3.DownloadListener;
import e3.JsonResponseListener;

import org.json.JSONObject;

import app.threads.AppExecutors;

import z2.RequestPriority;

/**
 * Keeps the pack request's arguments so the parse task can use them after the response arrives.
 */
class BobbleAnimationResponseListener implements JsonResponseListener {

    final long packId;
    final String packName;
    final int packType;
    final String packUrl;
    final RequestPriority priority;
    final DownloadListener listener;
    final BobblePreferences prefs;
    final String languageTag;
    final int languageIndex;
    final Context context;

    @Override
    public void onResponse(JSONObject json) {

        // Parsing and pack download run on the common-thread executor, not on the response
        // callback.
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new BobbleAnimationParseTask(this, json));

    }

    BobbleAnimationResponseListener(long packId, String packName, int packType, String packUrl, RequestPriority priority,
                                    DownloadListener listener, BobblePreferences prefs, String languageTag, int languageIndex, Context context) {
        this.packId = packId;
        this.packName = packName;
        this.packType = packType;
        this.packUrl = packUrl;
        this.priority = priority;
        this.listener = listener;
        this.prefs = prefs;
        this.languageTag = languageTag;
        this.languageIndex = languageIndex;
        this.context = context;
    }

    /**
     * Common handling runs before the listener is told. The listener must not be null, and the
     * failure event is posted on every error.
     */
    @Override
    public void onError(ApiError error) {
        ErrorResponseHandler.handleCommonError(error, "getBobbleAnimationPacks", context);
        listener.onError(error);
        EventBus.getDefault().post("bobbbleAnimationAutoPackDownloadFailed");
    }
}
