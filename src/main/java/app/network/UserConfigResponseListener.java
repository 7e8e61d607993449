/*
 * Callback for the user-config request built by UserConfigTask: a successful reply is saved using
 * the task's context and force-update flag, then missing expressions and wigs are fetched; errors
 * are only logged.
 */
package app.network;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import app.util.AppUpgrader;
import app.util.Logger;

class UserConfigResponseListener implements JSONObjectRequestListener {

    final UserConfigTask task;

    @Override
    public void onResponse(JSONObject serverResponse) {
        Logger.log("Networking", "getUserConfig success : " + serverResponse.toString());
        UserConfigManager.saveUserConfig(task.context, serverResponse, task.forceUpdate);
        AppUpgrader.fetchMissingExpressionsAndWigs(task.context);
    }

    UserConfigResponseListener(UserConfigTask task) {
        this.task = task;
    }

    @Override
    public void onError(ANError error) {
        ErrorResponseHandler.logErrorResponse(error, "getUserConfig");
    }
}
