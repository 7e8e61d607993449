/*
 * Pushes local user data to the backend: the keyboard settings with a character-visibility choice,
 * and the user profile with its image. The preferences upload is asynchronous, with an analytics
 * listener for timing, and a successful reply calls KeyboardSettings.resetSettings. The profile
 * path reads the stored profile id from preferences and loads that row through UserProfileDao. It
 * uploads only the parts whose sync status is NOT_SENT. When the image upload succeeds, it writes
 * the new image id and SENT status back to the row.
 */
package com.quadarix.bobbleapp.syncapi;

import app.contacts.AnalyticsTracker;
import app.network.ErrorResponseHandler;
import app.network.UserProfileManager;
import app.prefs.AppStorage;
import app.prefs.BobblePreferences;
import app.prefs.DeviceIdProvider;
import app.repository.UserProfileDao;

import android.content.Context;
import android.os.Build;

import com.quadarix.bobbleapp.BobbleApp;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.quadarix.bobbleapp.database.UserProfileEntity;

import app.util.AnimationTypes;
import app.util.CrashReporter;
import app.util.KeyboardSettings;
import app.util.Logger;
import app.util.ProfileState;
import app.util.ValueUtils;

import app.callbacks.ProfileImageCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SyncToServer {
    public static final String TAG = SyncToServer.class.getSimpleName();

    /**
     * Returns immediately; the outcome arrives later on the listener.
     */
    public static void sendUserPreferenceToServer(Context context) {
        Logger.debug(TAG, "setuserKeyboardPreferences");
        BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();
        // These values, the access token included, go out as form body parameters, not HTTP
        // headers.
        Map<String, String> headers = new HashMap<>();
        headers.put("deviceId", DeviceIdProvider.getInstance().getDeviceId());
        headers.put("deviceType", "android");
        headers.put("appVersion", String.valueOf(prefs.getAppVersion().getValue()));
        headers.put("sdkVersion", Build.VERSION.RELEASE);
        headers.put("access_token", prefs.getAccessToken().getValue());
        headers.put("clientId", AppStorage.getInstance().getClientId());
        // A visibility setting of 0 maps to "friends", and any other value, e.g. 1 or 2, maps to
        // "private".
        String characterVisibility = prefs.getCharacterVisibilitySetting().getValue().intValue() == 0 ? "friends" : "private";
        AndroidNetworking.post("https://api.keyboard.example/v4/users/storeUserPreferences")
                .addBodyParameter(headers).addBodyParameter("keyboardPreferences", CrashReporter.getKeyboardSettingsJson(context))
                .addBodyParameter("characterVisibilityPreference", characterVisibility).setTag(TAG)
                .setPriority(Priority.MEDIUM).build().setAnalyticsListener(new AnalyticsListener() {
            // Logs and tracks each completed call with the same api_call event format used for the
            // preferences pull.
            @Override
            public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                Logger.debug(SyncToServer.TAG, "api_call" + "_" + "https://api.keyboard.example/v4/users/storeUserPreferences" + " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                AnalyticsTracker.getInstance().trackEvent("api_call", "https://api.keyboard.example/v4/users/storeUserPreferences", String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
            }
        }).getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.debug(SyncToServer.TAG, "setuserKeyboardPreferences : " + response.toString());
                // Runs only after the server accepts the upload.
                KeyboardSettings.resetSettings();
            }

            @Override
            public void onError(ANError error) {
                // Failure is only logged; nothing here retries or changes local state.
                ErrorResponseHandler.logErrorResponse(error, "setuserKeyboardPreferences");
            }
        });
    }

    public static void sendUserProfileToServer(final Context context) {
        // Loads the profile row whose id is stored in preferences; with no such row, nothing is
        // sent.
        final UserProfileEntity userProfileEntity = UserProfileDao.getById(BobbleApp.getInstance().getAppSettings().getUserProfileIdSetting().getValue().longValue());
        if (userProfileEntity == null) {
            return;
        }
        // A profile in state NONE has nothing to upload.
        if (userProfileEntity.getProfileState() == ProfileState.NONE) {
            return;
        }
        // Statuses are stored as enum ordinals, so reordering the SyncStatus constants would
        // change which stored rows count as NOT_SENT. A null status skips the data upload.
        if (userProfileEntity.getSyncStatus() != null && userProfileEntity.getSyncStatus().intValue() == AnimationTypes.SyncStatus.NOT_SENT.ordinal()) {
            UserProfileManager.updateUserProfile(context, userProfileEntity);
        }
        // Checked independently of the data upload, so the image can go out when the data upload
        // was skipped, and vice versa; a blank image path skips it.
        if (userProfileEntity.getImageSyncStatus() != null && userProfileEntity.getImageSyncStatus().intValue() == AnimationTypes.SyncStatus.NOT_SENT.ordinal() && ValueUtils.isNotBlank(userProfileEntity.getImagePath())) {
            UserProfileManager.updateProfileImage(context, userProfileEntity.getImagePath(), new ProfileImageCallback() {
                @Override
                public void onSetProfileImageSuccess(int imageId, String imageUrl) {
                    // An id of -1 is treated as no image assigned, and the row is left unchanged,
                    // so it stays NOT_SENT.
                    if (imageId != -1) {
                        userProfileEntity.setImageId(String.valueOf(imageId));
                        // A null URL keeps the previous preview URL.
                        if (ValueUtils.isNotNull(imageUrl)) {
                            userProfileEntity.setPreviewImageUrl(imageUrl);
                        }
                        userProfileEntity.setImageSyncStatus(AnimationTypes.SyncStatus.SENT.ordinal());
                        // Persists the new image id, the preview URL and the SENT status, so later
                        // calls skip this image.
                        UserProfileDao.save(userProfileEntity);
                    }
                }

                // Empty, so a failed upload leaves the image status NOT_SENT and the next call
                // tries again.
                @Override
                public void onSetProfileImageError(ANError error) {
                }
            });
        }
    }
}
