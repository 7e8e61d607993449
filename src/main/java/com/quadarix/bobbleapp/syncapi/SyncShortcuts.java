/*
 * Keeps keyboard shortcuts in step between the device and the backend using two preference flags.
 * The shortcuts-sync flag chooses between pulling and pushing, and the shortcuts-upload flag
 * records whether a first push has succeeded. Both directions use blocking AndroidNetworking
 * execute calls, so performSync must run off the main thread. After a successful pull or a first
 * push the code calls performSync again, which chains the steps: pull, set sync flag, push, set
 * upload flag, push once more.
 */
package com.quadarix.bobbleapp.syncapi;

import app.network.ErrorResponseHandler;
import app.prefs.AppStorage;
import app.prefs.DeviceIdProvider;

import android.os.Build;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.android.inputmethod.keyboard.clipboard.model.KeyboardShortcutsModel;
import com.android.inputmethod.keyboard.clipboard.utill.ShortcutSyncUtils;
import com.quadarix.bobbleapp.BobbleApp;

import app.util.Logger;
import app.util.ValueUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SyncShortcuts {

    private static final String TAG = "SyncShortcuts";

    // To perform Syncing :

    public static void performSync() {
        // Check if we should post to server:
        if (BobbleApp.getInstance().getAppSettings().getShortcutsSyncSetting().getValue() == false) {
            // A false sync flag means the server copy has not been pulled yet, so pull first.
            syncFromServer();
        } else if (BobbleApp.getInstance().getAppSettings().getShortcutsSyncSetting().getValue() == true) {
            // Once a pull has succeeded, local shortcuts are pushed instead.
            syncToServer();
        } else {
            syncFromServer();
        }
    }

    private static void syncFromServer() {
        String accessToken = BobbleApp.getInstance().getAppSettings().getAccessToken().getValue();

        // Without an access token the method returns silently and no flag changes.
        if (ValueUtils.isBlankOrNull(accessToken)) {
            return;
        }

        // The token goes in a Bearer Authorization header, and the response body is mapped
        // straight to KeyboardShortcutsModel.
        ANRequest apiResponse = AndroidNetworking.get("https://api.keyboard.example/v4/users/keyboardShortcuts").addHeaders("Authorization", "Bearer " + accessToken).build();


        new StringBuilder("syncFromServer: ").append(apiResponse.getUrl());

        // Blocks the calling thread until the request finishes.
        ANResponse response = apiResponse.executeForObject(KeyboardShortcutsModel.class);


        if (response != null && response.isSuccess()) {

            KeyboardShortcutsModel keyboardShortcutsModel = (KeyboardShortcutsModel) response.getResult();

            if (keyboardShortcutsModel != null) {
                try {
                    // Local shortcuts are replaced before the flag is set, so if setShortcuts
                    // throws, the flag stays false and the next performSync pulls again.
                    ShortcutSyncUtils.setShortcuts(keyboardShortcutsModel);
                    BobbleApp.getInstance().getAppSettings().getShortcutsSyncSetting().setValue(true);
                    // With the flag now true, this re-entry goes to syncToServer.
                    performSync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (response != null) {
            // A null response is neither handled nor logged.
            ErrorResponseHandler.handleCommonError(response.getError(), "shortcutsSyncFromServer", BobbleApp.getInstance().getApplicationContext());
        }

    }

    private static void syncToServer() {

        String accessToken = BobbleApp.getInstance().getAppSettings().getAccessToken().getValue();
        Map<String, String> headers = new HashMap<>();
        headers.put("deviceId", DeviceIdProvider.getInstance().getDeviceId());
        headers.put("deviceType", "android");
        headers.put("appVersion", String.valueOf(BobbleApp.getInstance().getAppSettings().getAppVersion().getValue()));
        headers.put("sdkVersion", Build.VERSION.RELEASE);

        // The token check comes after the map is built, but a missing token still returns before
        // any request is made.
        if (ValueUtils.isBlankOrNull(accessToken)) {
            return;
        }

        JSONObject shortcutsJSON = ShortcutSyncUtils.getShortcutsJSON();

        // After a first upload has succeeded, an export with neither clips nor shortcuts is not
        // sent. Before that, even an empty export is posted, so the server receives an initial
        // copy.
        if (BobbleApp.getInstance().getAppSettings().getShortcutsUploadSetting().getValue() && (!shortcutsJSON.has("clips") && !shortcutsJSON.has("shortcuts"))) {
            return;
        }

        headers.put("clientId", AppStorage.getInstance().getClientId());
        // Sends the shortcut JSON as the body together with the device fields as body parameters,
        // blocking until the reply arrives.
        ANResponse response = AndroidNetworking.post("https://api.keyboard.example/v4/users/keyboardShortcuts").addHeaders("Authorization", "Bearer " + accessToken).addJSONObjectBody(shortcutsJSON).addBodyParameter(headers).build().executeForJSONObject();

        if (response != null && response.isSuccess()) {
            Logger.debug("Sync", "Shortcuts POST successful");

            // Only the first successful push recurses. It sets the upload flag and re-enters, so
            // the second push is skipped when the export is empty; otherwise it runs once more and
            // stops, since the flag is already true.
            if (!BobbleApp.getInstance().getAppSettings().getShortcutsUploadSetting().getValue()) {
                BobbleApp.getInstance().getAppSettings().getShortcutsUploadSetting().setValue(true);
                performSync();
            }

        } else if (response != null) {
            ErrorResponseHandler.handleCommonError(response.getError(), "shortcutsSyncToServer", BobbleApp.getInstance().getApplicationContext());
        }

    }

}
