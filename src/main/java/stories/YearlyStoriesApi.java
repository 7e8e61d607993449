/*
 * Lazily created singleton that builds a GET request for the user's yearly keyboard usage stories.
 * It adds the device id, the app version code, the device type, the client id and the OS release
 * as query parameters, and returns the JSON reply as a Single.
 */
package stories;

import android.os.Build;

import app.prefs.AppStorage;
import app.prefs.DeviceIdProvider;

import app.util.AppVersionUtils;
import app.util.Logger;

import com.quadarix.bobbleapp.BobbleApp;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Single;

import org.json.JSONObject;

public class YearlyStoriesApi {
    private static YearlyStoriesApi yearlyStoriesApi;

    private YearlyStoriesApi(){

    }
    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static YearlyStoriesApi getInstance() {
        if (yearlyStoriesApi == null) {
            yearlyStoriesApi = new YearlyStoriesApi();
        }
        return yearlyStoriesApi;
    }
    /**
     * The query values are read each time this is called, so changes to the device id or client id
     * apply to later requests.
     */
    public Single<JSONObject> fetchYearlyStories() {
        Logger.debug("AppDebug","Calling Yearly API");
        return Rx2AndroidNetworking.get("https://api.typing-app.example/v4/users/yearlyKeyboardUsageStories")
                   .addQueryParameter("deviceId", DeviceIdProvider.getInstance().getDeviceId())
                   .addQueryParameter("appVersion", String.valueOf(AppVersionUtils.getVersionCode(BobbleApp.getInstance().getApplicationContext())))
                   .addQueryParameter("deviceType", "android")
                   .addQueryParameter("clientId", AppStorage.getInstance().getClientId())
                   .addQueryParameter("sdkVersion", Build.VERSION.RELEASE)
                   .build()
                   .getJSONObjectSingle();
    }
}
