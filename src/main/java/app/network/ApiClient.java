package app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.AnimationPackRecord;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.model.ConnectionsResponse;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import app.analytics.TemplateApiEvent;
import app.heads.StoryRequestState;

import app.prefs.AppStorage;
import app.prefs.BobblePreferences;
import app.prefs.CampaignPrefs;
import app.prefs.DeviceIdProvider;
import app.repository.AnimationPackRepository;
import app.repository.TemplateRepository;
import app.threads.AppExecutors;
import app.util.Logger;
import malayalam.keyboard.malayalam.stickers.app.api.ApiEndPoint;

import io.reactivex.Single;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's calls to its own API (the URLs of ApiEndPoint), made through Fast Android Networking.
 * Each result is stored where the app reads it; errors go to ErrorResponseHandler.
 */
public class ApiClient {

    private static final String TAG = "ApiClient";

    /** Keeps a response where the app reads it. */
    private interface ResponseHandler {
        void onResponse(JSONObject response) throws Exception;
    }

    /**
     * Registers the device; the server's userId is stored and the registration state set to 1.
     * async false runs the request on the calling thread.
     */
    public static void registerUser(Context context, boolean withCampaign, String advertisingId, boolean withReferrer, boolean async) {
        BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();
        Map<String, String> params = params();
        params.put("advertisingId", advertisingId != null ? advertisingId : prefs.advertisingId().get());
        if (withReferrer) {
            params.put("installReferrer", prefs.installReferrer().get());
        }
        if (withCampaign) {
            params.put("utmCampaign", CampaignPrefs.getInstance().getUtmCampaign());
        }
        params.values().removeIf(value -> value == null);
        ANRequest request = AndroidNetworking.post(ApiEndPoint.REGISTER)
                .addBodyParameter(params)
                .setTag(TAG)
                .setPriority(Priority.HIGH)
                .build();
        JSONObjectRequestListener listener = listener(context, "registerUser", null, response -> {
            prefs.getUserIdPref().set(response.getString("userId"));
            prefs.registrationState().set(1);
        });
        if (async) {
            request.getAsJSONObject(listener);
        } else {
            ANResponse<JSONObject> response = request.executeForJSONObject();
            if (response.isSuccess()) {
                listener.onResponse(response.getResult());
            } else {
                listener.onError(response.getError());
            }
        }
    }

    /** Registers on the common background pool. */
    public static void registerUserInBackground(Context context, boolean withCampaign, String advertisingId, boolean withReferrer) {
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(
                () -> registerUser(context, withCampaign, advertisingId, withReferrer, false));
    }

    /** Logs the app's activation with the server. */
    public static void activateUser(Context context) {
        AndroidNetworking.post(ApiEndPoint.LOG_ACTIVATION)
                .addBodyParameter(params())
                .setTag(TAG)
                .build()
                .getAsJSONObject(listener(context, "activateUser", null, null));
    }

    /** Sends the current FCM token, which the server keeps for the device. */
    public static void syncStoreGcm(Context context) {
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
            Map<String, String> params = params();
            params.put("gcmId", token);
            AndroidNetworking.post(ApiEndPoint.STORE_GCM)
                    .addBodyParameter(params)
                    .setTag(TAG)
                    .build()
                    .getAsJSONObject(listener(context, "storeGCM", null, null));
        });
    }

    public static void generateAccessToken(Context context) {
        BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();
        AndroidNetworking.post(ApiEndPoint.GENERATE_ACCESS_TOKEN)
                .addBodyParameter(params())
                .setTag(TAG)
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsJSONObject(listener(context, "generateAccessToken", null,
                        response -> prefs.getAccessToken().set(response.getString("accessToken"))));
    }

    /** UserConfigTask builds and sends the request on the common pool; UserConfigManager applies the answer. */
    public static void fetchUserConfig(Context context, boolean requestPermissions, boolean forceUpdate) {
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(
                new UserConfigTask(context, requestPermissions, forceUpdate));
    }

    /** A fetch that isn't forced is skipped while definitions are stored. */
    public static void fetchIntentDefinitions(boolean force) {
        fetchData(ApiEndPoint.INTENT_DEFINITIONS, "intentDefinitions", force, null);
    }

    public static void fetchIntentSettings(boolean force) {
        fetchData(ApiEndPoint.INTENT_SETTINGS, "intentSettings", force, null);
    }

    public static void fetchConnectionCharacterSuggestions(DownloadListener listener) {
        fetchData(ApiEndPoint.GET_CONNECTION_CHARACTER_SUGGESTIONS, "connectionCharacterSuggestions", true, listener);
    }

    /** InviteSuggestionsManager stores the suggestions of the answer and tells listener. */
    public static void fetchInviteFriendSuggestions(DownloadListener listener) {
        AndroidNetworking.get(ApiEndPoint.GET_INVITE_FRIEND_SUGGESTIONS)
                .addQueryParameter(params())
                .addHeaders("Authorization", "Bearer " + BobbleApp.getInstance().getAppSettings().getAccessToken().get())
                .setTag(TAG)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        InviteSuggestionsManager.fetchInviteSuggestionsAsync(response, listener);
                    }

                    @Override
                    public void onError(ANError error) {
                        InviteSuggestionsManager.handleInviteSuggestionsResponse(error, listener);
                    }
                });
    }

    /**
     * Asks for up to limit of the user's contacts who use the app, for the screen source; the
     * answer is kept (the heads tab's friend suggestions) and posted on the EventBus as a
     * ConnectionsResponse.
     */
    public static void fetchConnections(Context context, String tag, String source, int limit) {
        Map<String, String> params = params();
        params.put("source", source);
        params.put("limit", String.valueOf(limit));
        AndroidNetworking.get(ApiEndPoint.GET_CONNECTIONS)
                .addQueryParameter(params)
                .setTag(tag)
                .build()
                .getAsJSONObject(listener(context, "getConnections", null, response -> {
                    BobbleApp.getInstance().getAppSettings().connectionsResponse().set(response.toString());
                    EventBus.getDefault().post(new Gson().fromJson(response.toString(), ConnectionsResponse.class));
                }));
    }

    /**
     * Renames the stored animation packs to the names the server gives for the locale (the
     * device's when blank): {"bobbleAnimationPacks": [{"id", "name"}]}.
     */
    public static void fetchTranslatedInfo(Context context, String advertisingId, String locale, boolean forceUpdate,
                                           AnimationPackRepository repository, DownloadListener listener) {
        Map<String, String> params = params();
        params.put("advertisingId", advertisingId);
        params.put("locale", locale.isEmpty() ? Locale.getDefault().toString() : locale);
        params.put("forceUpdate", String.valueOf(forceUpdate));
        AndroidNetworking.get(ApiEndPoint.GET_GIF_TRANSLATED_INFO)
                .addQueryParameter(params)
                .setTag(TAG)
                .build()
                .getAsJSONObject(listener(context, "getTranslatedInfo", listener, response -> {
                    JSONArray packs = response.getJSONArray("bobbleAnimationPacks");
                    for (int i = 0; i < packs.length(); i++) {
                        JSONObject pack = packs.getJSONObject(i);
                        AnimationPackRecord record = repository.findById(pack.getLong("id"));
                        if (record != null) {
                            record.setName(pack.getString("name"));
                            repository.savePack(record);
                        }
                    }
                }));
    }

    /**
     * Fetches the pack's details; BobbleAnimationResponseListener hands them to AnimationPackManager,
     * which downloads, unpacks and stores the pack and then tells the listener.
     */
    public static void downloadAnimationPack(Context context, long packId, int order, String date, int languageIndex,
                                             String category, String languageTag, boolean autoDownload,
                                             Priority priority, DownloadListener listener) {
        AndroidNetworking.get(ApiEndPoint.BOBBLE_ANIMATION_PACK_RESOURCE.replace("{id}", String.valueOf(packId)))
                .addQueryParameter(params())
                .setTag(TAG)
                .setPriority(priority)
                .build()
                .getAsJSONObject(new BobbleAnimationResponseListener(packId, date, order, category, priority, listener,
                        BobbleApp.getInstance().getAppSettings(), languageTag, languageIndex, context));
    }

    /** Stores the story (template) the server gives for the id; celeb asks for a celeb story. */
    public static void downloadStory(Context context, long storyId, boolean celeb, DownloadListener listener) {
        Map<String, String> params = params();
        params.put("id", String.valueOf(storyId));
        if (celeb) {
            params.put("type", "celeb");
        }
        AndroidNetworking.get(ApiEndPoint.SINGLE_TEMPLATE)
                .addQueryParameter(params)
                .setTag(TAG)
                .build()
                .getAsJSONObject(listener(context, "downloadTemplate", listener,
                        response -> TemplateRepository.saveTemplate(new Gson().fromJson(response.toString(), Template.class))));
    }

    /**
     * Fetches the page of stories after pageKey ("" for the first), of those matching searchString
     * when it is not empty. They are stored, the next page's key goes to StoryRequestState.fetchKey
     * and a TemplateApiEvent tells the feed; errors reach it through ErrorResponseHandler.
     */
    public static void fetchTemplates(Context context, String reason, String pageKey, String searchString) {
        String requestId = UUID.randomUUID().toString();
        Map<String, String> params = params();
        params.put("pageKey", pageKey);
        params.put("searchString", searchString);
        AndroidNetworking.get(ApiEndPoint.TEMPLATES)
                .addQueryParameter(params)
                .setTag(TAG)
                .build()
                .getAsJSONObject(listener(context, "makeTemplatesApiCall_" + reason, null, response -> {
                    int count = TemplateRepository.getInstance().saveResponse(requestId, response);
                    StoryRequestState.fetchKey = response.optString("nextPageKey", "");
                    EventBus.getDefault().post(new TemplateApiEvent(true, false, reason, requestId, count));
                }));
    }

    /** The featured stories (the stories of the day) as the server's JSON text. */
    public static Single<String> fetchFeaturedStories(boolean storyOfTheDay) {
        return Rx2AndroidNetworking.get(ApiEndPoint.FEATURED_STORIES)
                .addQueryParameter(params())
                .addQueryParameter("storyOfTheDay", String.valueOf(storyOfTheDay))
                .setTag(TAG)
                .build()
                .getJSONObjectSingle()
                .map(JSONObject::toString);
    }

    public static void sendFeedback(Context context, Map<String, String> params, DownloadListener listener) {
        AndroidNetworking.post(ApiEndPoint.FEEDBACK)
                .addBodyParameter(params)
                .setTag(TAG)
                .build()
                .getAsJSONObject(listener(context, "sendFeedback", listener, null));
    }

    /** Keeps the response under key in the "api_data" preferences; without force an existing one is kept. */
    private static void fetchData(String url, String key, boolean force, DownloadListener listener) {
        Context context = BobbleApp.getInstance();
        SharedPreferences data = context.getSharedPreferences("api_data", Context.MODE_PRIVATE);
        if (!force && data.contains(key)) {
            return;
        }
        AndroidNetworking.get(url)
                .addQueryParameter(params())
                .addHeaders("Authorization", "Bearer " + BobbleApp.getInstance().getAppSettings().getAccessToken().get())
                .setTag(TAG)
                .build()
                .getAsJSONObject(listener(context, key, listener,
                        response -> data.edit().putString(key, response.toString()).apply()));
    }

    /** The parameters every call sends about the device and its user. */
    private static Map<String, String> params() {
        BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", DeviceIdProvider.getInstance().getDeviceId());
        params.put("deviceType", "android");
        params.put("clientId", AppStorage.getInstance().getClientId());
        params.put("userId", prefs.getUserIdPref().get());
        params.put("appVersion", String.valueOf(prefs.savedAppVersion().get()));
        params.put("sdkVersion", Build.VERSION.RELEASE);
        params.values().removeIf(value -> value == null);
        return params;
    }

    /** Runs handler on the response, then tells listener; API errors go to ErrorResponseHandler first. */
    private static JSONObjectRequestListener listener(Context context, String callName, DownloadListener listener,
                                                      ResponseHandler handler) {
        return new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (handler != null) {
                        handler.onResponse(response);
                    }
                    if (listener != null) {
                        listener.onDownloadComplete();
                    }
                } catch (Exception e) {
                    Logger.error(TAG, callName + " response not handled", e);
                    ANError error = new ANError(e);
                    ErrorResponseHandler.handleCommonError(error, callName, context);
                    if (listener != null) {
                        listener.onError(error);
                    }
                }
            }

            @Override
            public void onError(ANError error) {
                ErrorResponseHandler.handleCommonError(error, callName, context);
                if (listener != null) {
                    listener.onError(error);
                }
            }
        };
    }
}
