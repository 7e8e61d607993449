/*
 * Keeps the user's profile in step with a remote profile service. getUserProfile fetches server
 * details and merges them into the stored profile, updateProfileImage uploads a local image file,
 * and updateUserProfile posts name, birthday and gender. Each request carries the same device id,
 * platform, account id, OS release and client id, plus a bearer token, all read from
 * BobblePreferences and AppStorage. A preview image URL leads to downloadUserProfileImage, which
 * saves the file and then re-saves the profile with its local path. Network results arrive through
 * Android Networking listeners, and errors are logged through ErrorResponseHandler.
 */
package app.network;

import app.prefs.AppStorage;
import app.prefs.BobblePreferences;
import app.prefs.DeviceIdProvider;

import android.content.Context;
import android.os.Build;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.UserProfileEntity;

import app.contacts.AnalyticsTracker;
import app.callbacks.ProfileImageCallback;
import app.repository.UserProfileDao;
import app.threads.AppExecutors;

import app.util.AnimationTypes;
import app.util.FileUtils;
import app.util.Logger;
import common.ProfilePathUtils;
import app.util.ProfileState;
import app.util.ValueUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileManager {

    /**
     * Does nothing without a profile or preview URL. buildPaths supplies the target folder and
     * file name, which are later joined to give the stored image path. On failure the profile
     * keeps whatever image path it had, and only a log entry is made.
     */
    private static void downloadUserProfileImage(Context context, final UserProfileEntity profile) {
        if (profile == null) {
            return;
        }
        if (profile.getPreviewImageUrl() == null) {
            return;
        }
        final String[] paths = ProfilePathUtils.buildPaths(context, profile);
        ANRequest profileImage = AndroidNetworking.download(
                profile.getPreviewImageUrl(), paths[0], paths[1])
                .build();
        profileImage.startDownload(new DownloadListener() {

            @Override
            public void onDownloadComplete() {
                // The profile write is moved onto the common-thread executor instead of running
                // inside the download listener.
                AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable<Object>() {
                    @Override
                    public Object call() {
                        String imagePath = paths[0] + File.separator + paths[1];
                        profile.setImagePath(imagePath);
                        UserProfileDao.save(profile);
                        return null;
                    }
                });
            }

            @Override
            public void onError(ANError error) {
                ErrorResponseHandler.logErrorResponse(error, "downloadUserProfileImage");
            }
        });
    }

    /**
     * Fetches the server profile. onResponse hands parsing and every database call to the
     * common-thread executor, and onError only logs.
     */
    public static void getUserProfile(final Context context) {
        final BobblePreferences pref = BobbleApp.getInstance().getAppSettings();
        Map<String, String> params = new HashMap<>();
        params.put(ProfileState.DEVICE_ID, DeviceIdProvider.getInstance().getDeviceId());
        params.put(ProfileState.PLATFORM, "android");
        params.put(ProfileState.ACCOUNT_ID, String.valueOf(pref.getAccountIdSetting().get()));
        params.put(ProfileState.OS_VERSION, Build.VERSION.RELEASE);
        params.put("clientId", AppStorage.getInstance().getClientId());
        AndroidNetworking.get("https://api.service.example/v4/users/getProfileDetails")
                .addHeaders("Authorization", "Bearer " + pref.getAuthTokenSetting().get())
                .addQueryParameter(params)
                .setTag("UserProfileNetworking").setPriority(Priority.IMMEDIATE)
                .build().setAnalyticsListener(new AnalyticsListener() {
            // Logs the timing, then reports it to analytics. The size field is joined with
            // underscores, for example 120 bytes sent, 4500 received, not cached gives
            // "120_4500_false". The timestamp is in whole seconds.
            @Override
            public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                Logger.log("UserProfileNetworking", "api_call_https://api.service.example/v4/users/getProfileDetails timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                AnalyticsTracker.getInstance().
                        trackApiCall("api_call", "https://api.service.example/v4/users/getProfileDetails",
                                String.valueOf(timeTakenInMillis),
                                bytesSent + "_" + bytesReceived + "_" + isFromCache,
                                System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
            }
        }).getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(final JSONObject response) {
                // The try surrounds only the submission; parsing happens later inside call() on
                // the executor.
                try {
                    AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable() {

                        @Override
                        public Object call() throws JSONException {
                            if (response.has("profileDetails")) {
                                JSONObject profileDetailsObject = response.getJSONObject("profileDetails");
                                UserProfileEntity userProfile = new UserProfileEntity();
                                if (profileDetailsObject.has("cloudAccountId")) {
                                    userProfile.setCloudAccountId(profileDetailsObject.getInt("cloudAccountId"));
                                }
                                if (profileDetailsObject.has("name") && !profileDetailsObject.isNull("name")) {
                                    userProfile.setName(profileDetailsObject.getString("name"));
                                }
                                if (profileDetailsObject.has("gender") && !profileDetailsObject.isNull("gender")) {
                                    userProfile.setGender(profileDetailsObject.getString("gender"));
                                }
                                if (profileDetailsObject.has("birthday") && !profileDetailsObject.isNull("birthday")) {
                                    userProfile.setBirthday(profileDetailsObject.getString("birthday"));
                                }
                                // A new preview URL resets imagePath to empty, so this entity
                                // reads as having no downloaded image.
                                if (profileDetailsObject.has("previewImageURL") && !profileDetailsObject.isNull("previewImageURL")) {
                                    userProfile.setPreviewImageUrl(profileDetailsObject.getString("previewImageURL"));
                                    userProfile.setImagePath("");
                                }
                                // Looks up the row for the server's cloud id, then falls back to
                                // the default profile row. On first sync the server id is
                                // therefore attached to the local default profile.
                                UserProfileEntity dbUserProfile = UserProfileDao.getById(userProfile.getCloudAccountId());
                                if (dbUserProfile == null) {
                                    dbUserProfile = UserProfileDao.getById(ProfileState.DEFAULT_PROFILE_ID);
                                }
                                // Local non-blank values win; server values only fill a blank
                                // name, birthday or gender. Example: local gender blank and server
                                // "female" stores "female", while an already-set local name is
                                // kept. The preview URL is replaced, and a download started, only
                                // when the local profile has no image path yet.
                                if (dbUserProfile != null) {
                                    dbUserProfile.setCloudAccountId(userProfile.getCloudAccountId());
                                    if (ValueUtils.isBlankOrNull(dbUserProfile.getName())) {
                                        dbUserProfile.setName(userProfile.getName());
                                    }
                                    if (ValueUtils.isBlankOrNull(dbUserProfile.getBirthday())) {
                                        dbUserProfile.setBirthday(userProfile.getBirthday());
                                    }
                                    if (ValueUtils.isBlankOrNull(dbUserProfile.getGender())) {
                                        dbUserProfile.setGender(userProfile.getGender());
                                    }
                                    if (ValueUtils.isBlankOrNull(dbUserProfile.getImagePath())) {
                                        dbUserProfile.setPreviewImageUrl(userProfile.getPreviewImageUrl());
                                        // The download runs asynchronously, so the save just below
                                        // usually lands first, and the image path is saved later
                                        // by the download callback.
                                        downloadUserProfileImage(context, dbUserProfile);
                                    }
                                    UserProfileDao.save(dbUserProfile);
                                } else {
                                    // With no matching or default row, the server values are saved
                                    // as a new profile. The download call returns early if no
                                    // preview URL came back.
                                    UserProfileDao.save(userProfile);
                                    downloadUserProfileImage(context, userProfile);
                                }
                                // The stored cloud id follows the server value whether the profile
                                // was merged or newly saved.
                                pref.getCloudIdSetting().set(userProfile.getCloudAccountId());
                            }
                            return null;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError error) {
                ErrorResponseHandler.logErrorResponse(error, "getUserProfile");
            }
        });
    }

    /**
     * The whole request is built on the executor, including the file readability check. A null or
     * unreadable path returns before any network call, and the callback is never invoked.
     */
    public static void updateProfileImage(final Context context, final String profileImagePath, final ProfileImageCallback callback) {

        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable() {

            @Override
            public Object call() {
                final BobblePreferences pref = BobbleApp.getInstance().getAppSettings();
                Map<String, String> params = new HashMap<>();
                Map<String, File> files = new HashMap<>();
                params.put(ProfileState.DEVICE_ID, DeviceIdProvider.getInstance().getDeviceId());
                params.put(ProfileState.PLATFORM, "android");
                params.put(ProfileState.ACCOUNT_ID, String.valueOf(pref.getAccountIdSetting().get()));
                params.put(ProfileState.OS_VERSION, Build.VERSION.RELEASE);
                if (profileImagePath != null && FileUtils.isReadable(context, profileImagePath)) {
                    files.put(ProfileState.PROFILE_IMAGE, new File(profileImagePath));
                }
                // Only the image file is multipart content, so an empty files map means there is
                // nothing to send.
                if (files.size() <= 0) {
                    return null;
                }
                params.put("clientId", AppStorage.getInstance().getClientId());
                ANRequest profileResponse = AndroidNetworking.upload(
                        "https://api.service.example/v4/users/updateProfileImage")
                        .addHeaders("Authorization", "Bearer " + pref.getAuthTokenSetting().get())
                        .addMultipartParameter(params).addMultipartFile(files).build();

                if (profileResponse != null) {
                    profileResponse.getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            ErrorResponseHandler.logErrorResponse(error, "updateProfileImage");
                            if (callback != null) {
                                callback.onSetProfileImageError(error);
                            }
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.log("UserProfileNetworking", "updateProfileImage success");
                            // The response is read only when a callback exists. Missing keys fall
                            // back to -1 and "", and without "profileDetails" no success callback
                            // is made at all.
                            if (callback != null) {
                                try {
                                    if (response.has("profileDetails")) {
                                        JSONObject profileDetailsObject = response.getJSONObject("profileDetails");
                                        int cloudAccountId = -1;
                                        if (profileDetailsObject.has("cloudAccountId")) {
                                            cloudAccountId = profileDetailsObject.getInt("cloudAccountId");
                                        }
                                        String previewImageUrl = "";
                                        if (profileDetailsObject.has("previewImageURL")) {
                                            previewImageUrl = profileDetailsObject.getString("previewImageURL");
                                        }
                                        callback.onSetProfileImageSuccess(cloudAccountId, previewImageUrl);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
                return null;
            }
        });

    }

    /**
     * Returns early when profile sync is off, or when the profile has no server id (-1 or the
     * default id) because it was never linked by getUserProfile.
     */
    public static void updateUserProfile(Context context, final UserProfileEntity userProfile) {
        BobblePreferences pref = BobbleApp.getInstance().getAppSettings();
        boolean profileSync = pref.getProfileSyncSetting().get();
        if (!profileSync) {
            return;
        }
        if (userProfile.getCloudAccountId() == -1 || userProfile.getCloudAccountId() == ProfileState.DEFAULT_PROFILE_ID) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(ProfileState.DEVICE_ID, DeviceIdProvider.getInstance().getDeviceId());
        params.put(ProfileState.PLATFORM, "android");
        params.put(ProfileState.ACCOUNT_ID, String.valueOf(pref.getAccountIdSetting().get()));

        params.put(ProfileState.OS_VERSION, Build.VERSION.RELEASE);
        // Blank name, birthday or gender values are left out of the body, so only filled fields
        // are sent.
        if (ValueUtils.isNotNull(userProfile)) {
            if (ValueUtils.isNotBlank(userProfile.getName())) {
                params.put(ProfileState.NAME, userProfile.getName());
            }
            if (ValueUtils.isNotBlank(userProfile.getBirthday())) {
                params.put(ProfileState.BIRTHDAY, userProfile.getBirthday());
            }
            if (ValueUtils.isNotBlank(userProfile.getGender())) {
                params.put(ProfileState.GENDER, userProfile.getGender());
            }
        }
        params.put("clientId", AppStorage.getInstance().getClientId());
        // Sent as form body parameters with immediate priority, with the same analytics reporting
        // as getUserProfile.
        AndroidNetworking.post("https://api.service.example/v4/users/updateProfileDetails").
                addHeaders("Authorization", "Bearer " + pref.getAuthTokenSetting().get())
                .addBodyParameter(params)
                .setTag("UserProfileNetworking").setPriority(Priority.IMMEDIATE)
                .build().setAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                Logger.log("UserProfileNetworking", "api_call_https://api.service.example/v4/users/updateProfileDetails timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                AnalyticsTracker.getInstance().
                        trackApiCall("api_call", "https://api.service.example/v4/users/updateProfileDetails",
                                String.valueOf(timeTakenInMillis),
                                bytesSent + "_" + bytesReceived + "_" + isFromCache,
                                System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
            }
        }).getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.log("UserProfileNetworking", "updateUserProfile success");
                try {
                    if (response.has("profileDetails")) {
                        JSONObject profileDetailsObject = response.getJSONObject("profileDetails");
                        int cloudAccountId = -1;
                        if (profileDetailsObject.has("cloudAccountId")) {
                            cloudAccountId = profileDetailsObject.getInt("cloudAccountId");
                        }
                        // The cloud id is updated only when the response carries one; a missing
                        // key leaves the profile's id as it was.
                        if (cloudAccountId != -1) {
                            userProfile.setCloudAccountId(cloudAccountId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try, so the profile is marked SENT and saved even when
                // "profileDetails" is missing or fails to parse. Unlike getUserProfile, this save
                // runs on the listener's thread.
                userProfile.setSyncStatus(AnimationTypes.SyncStatus.SENT.ordinal());
                UserProfileDao.save(userProfile);
            }

            @Override
            public void onError(ANError error) {
                // On error the sync status is not changed.
                ErrorResponseHandler.logErrorResponse(error, "updateUserProfile");
            }
        });
    }
}
