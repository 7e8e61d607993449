/*
 * Receives the JSON reply of an animation-pack request and keeps that request's parameters so the
 * parse, which runs off the callback thread, can use them. Success submits a
 * BobbleAnimationParseTask to the common-thread executor. Failure goes through handleCommonError,
 * then the caller's DownloadListener, then an EventBus string event, in that order.
 */
package app.network;

import app.prefs.BobblePreferences;

import android.content.Context;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

import app.threads.AppExecutors;

class BobbleAnimationResponseListener implements JSONObjectRequestListener {

    final long packId;
    final String date;
    final int order;
    final String category;
    final Priority priority;
    final DownloadListener listener;
    final BobblePreferences prefs;
    final String languageTag;
    final int languageIndex;
    final Context context;

    @Override
    public void onResponse(JSONObject json) {

        // This method returns at once; parsing and the download request happen later on the
        // worker.
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new BobbleAnimationParseTask(this, json));

    }

    BobbleAnimationResponseListener(long packId, String date, int order, String category, Priority priority,
                                    DownloadListener listener, BobblePreferences prefs, String languageTag, int languageIndex, Context context) {
        this.packId = packId;
        this.date = date;
        this.order = order;
        this.category = category;
        this.priority = priority;
        this.listener = listener;
        this.prefs = prefs;
        this.languageTag = languageTag;
        this.languageIndex = languageIndex;
        this.context = context;
    }

    @Override
    public void onError(ANError error) {
        // The call name must match the check in handleCommonError that posts "noMoreGifPacks" for
        // bobbleAnimationPacksNotFound.
        ErrorResponseHandler.handleCommonError(error, "getBobbleAnimationPacks", context);
        listener.onError(error);
        EventBus.getDefault().post("bobbbleAnimationAutoPackDownloadFailed");
    }
}
