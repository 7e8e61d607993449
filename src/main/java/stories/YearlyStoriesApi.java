package stories;

import android.os.Build;

import app.prefs.AppStorage;
import app.prefs.DeviceIdProvider;

import app.util.AppVersionUtils;
import app.util.Logger;

import cc.b_2;

import com.quadarix.bobbleapp.BobbleApp;

import hk.r_2;

import org.json.JSONObject;

/**
 * Single shared instance, created on first use; getInstance is synchronized so concurrent first
 * calls still get one instance.
 */
public class YearlyStoriesApi {
    private static YearlyStoriesApi yearlyStoriesApi;

    private YearlyStoriesApi(){

    }
    public synchronized static YearlyStoriesApi getInstance() {
        if (yearlyStoriesApi == null) {
            yearlyStoriesApi = new YearlyStoriesApi();
        }
        return yearlyStoriesApi;
    }
    /**
     * Every call reads the device id, app version code, client id and OS release afresh, so the
     * request reflects the current values.
     */
    public r_2<JSONObject> fetchYearlyStories() {
        Logger.debug("AppDebug","Calling Yearly API");
        return b_2.a("https://api.typing-app.example/v4/users/yearlyKeyboardUsageStories")
                   .r("deviceId", DeviceIdProvider.getInstance().getDeviceId())
                   .r("appVersion", String.valueOf(AppVersionUtils.getVersionCode(BobbleApp.getInstance().getApplicationContext())))
                   .r("deviceType", "android")
                   .r("clientId", AppStorage.getInstance().getClientId())
                   .r("sdkVersion", Build.VERSION.RELEASE)
                   .t()
                   .i0();
    }
}
