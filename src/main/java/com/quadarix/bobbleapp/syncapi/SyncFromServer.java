/*
 * Pulls the user's stored keyboard preferences from the backend and applies them on the device,
 * and hands profile fetching to UserProfileManager. The preferences call is asynchronous. The
 * device and auth fields go out as query parameters, an analytics listener records timing and byte
 * counts, and the JSON listener decides the outcome. A successful response is applied on a common
 * background executor rather than on the callback thread. Both success and failure report back
 * through EventBus string events and the keyboard-prefs sync flag in BobblePreferences.
 */
package com.quadarix.bobbleapp.syncapi;

import app.contacts.AnalyticsTracker;
import app.network.ErrorResponseHandler;
import app.network.KeyboardSettingsSync;
import app.network.UserProfileManager;
import app.prefs.AppStorage;
import app.prefs.BobblePreferences;
import app.prefs.DeviceIdProvider;
import app.threads.AppExecutors;

import android.content.Context;
import android.os.Build;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.quadarix.bobbleapp.BobbleApp;

import app.util.AnimationTypes;
import app.util.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncFromServer {
    public static final String TAG = SyncFromServer.class.getSimpleName();

    /**
     * Returns right away, and results arrive later through the listeners. The context is captured
     * by the response listener until the settings are applied.
     */
    public static void getUserPreferenceFromServer(final Context context) {
        Logger.debug(TAG, "getKeyboardUserPreferences");
        final BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();
        // Despite the variable name, these values, the access token included, are sent as query
        // parameters, not HTTP headers.
        Map<String, String> headers = new HashMap<>();
        headers.put("deviceId", DeviceIdProvider.getInstance().getDeviceId());
        headers.put("deviceType", "android");
        headers.put("appVersion", String.valueOf(prefs.getAppVersion().getValue()));
        headers.put("sdkVersion", Build.VERSION.RELEASE);
        headers.put("access_token", prefs.getAccessToken().getValue());
        headers.put("clientId", AppStorage.getInstance().getClientId());
        AndroidNetworking.get("https://api.keyboard.example/v4/users/getUserPreferences")
                .addQueryParameter(headers).setTag(TAG).setPriority(Priority.MEDIUM).build()
                .setAnalyticsListener(new AnalyticsListener() {
                    // Fires once per completed request; each call both logs the timing and sends
                    // an api_call analytics event stamped in epoch seconds.
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        Logger.debug(SyncFromServer.TAG, "api_call" + "_" + "https://api.keyboard.example/v4/users/getUserPreferences" + " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                        // Packs the byte counts and cache flag into one label in the form
                        // sent_received_cache, e.g. 120_3400_false.
                        AnalyticsTracker.getInstance().trackEvent("api_call", "https://api.keyboard.example/v4/users/getUserPreferences", String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis()/1000, AnimationTypes.LogLevel.THREE);
                    }
                }).getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        ErrorResponseHandler.logErrorResponse(error, "getuserKeyboardPreferences");
                        try {
                            // An errorCode of userPreferencesNotFound, in any letter case, means
                            // the server has nothing saved, so the sync flag is set as if the pull
                            // had finished. A body that isn't JSON or lacks errorCode throws
                            // JSONException and leaves the flag unchanged.
                            if (error.getErrorBody() != null && new JSONObject(error.getErrorBody()).getString("errorCode").equalsIgnoreCase("userPreferencesNotFound")) {
                                prefs.getKeyboardPrefsSyncSetting().setValue(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Posted for every error, the not-found case included, so subscribers get
                        // an error event even when the flag was just set.
                        EventBus.getDefault().post("onKeyboardCloudSettingsError");
                    }

                    @Override
                    public void onResponse(final JSONObject response) {
                        // Applying the settings runs on the shared executor instead of the
                        // listener's callback thread; the returned Future is not kept.
                        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable<Void>() {
                            @Override
                            public Void call() {
                                try {
                                    // has() guards getString, which throws on a missing key.
                                    if (response.has("keyboardPreferences") && response.getString("keyboardPreferences") != null) {
                                        Logger.debug("getuserKeyboardPreferences settingsReceived", response.toString());
                                        KeyboardSettingsSync.applyCloudSettings(context, response.getString("keyboardPreferences"));
                                        EventBus.getDefault().post("onKeyboardCloudSettingsSuccess");
                                    }
                                    Logger.debug("getuserKeyboardPreferences", "null received");
                                    // Reached both after a successful apply and when the response
                                    // has no keyboardPreferences, so the flag is set in either
                                    // case; only an exception skips it.
                                    prefs.getKeyboardPrefsSyncSetting().setValue(true);
                                } catch (Exception e) {
                                    // Any failure while reading or applying the settings posts the
                                    // error event and leaves the sync flag as it was.
                                    e.printStackTrace();
                                    Logger.debug("getuserKeyboardPreferences", "error");
                                    EventBus.getDefault().post("onKeyboardCloudSettingsError");
                                }
                                return null;
                            }
                        });
                    }
                });
    }

    /**
     * Delegates entirely; nothing here waits for or handles the result.
     */
    public static void getUserProfileFromServer(Context context) {
        UserProfileManager.getUserProfile(context);
    }
}
