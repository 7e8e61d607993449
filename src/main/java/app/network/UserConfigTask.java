/*
 * Gathers device, app, locale, network, location and profile details into form parameters and
 * posts them to the config endpoint, whose JSON reply is handled by UserConfigResponseListener. It
 * is a Callable run for its side effects and returns null. Nothing is done unless invites are
 * enabled and contact permission is granted. The last-call time is stored before the request goes
 * out, so it records attempts rather than successful replies. Timing and byte counts of the call
 * are logged and sent to analytics.
 */
package app.network;

import app.prefs.AppStorage;
import app.prefs.BobblePreferences;
import app.prefs.DeviceIdProvider;

import android.content.Context;
import android.os.Build;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.UserProfileEntity;
import com.quadarix.bobbleapp.model.CellularData;
import com.quadarix.bobbleapp.model.LocationData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.AnalyticsListener;

import app.contacts.AnalyticsTracker;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;

import app.repository.UserProfileDao;

import app.heads2.HeadStore;

import app.util.AnimationTypes;
import app.util.AppVersionUtils;
import app.util.ContactPermissions;
import app.util.CrashReporter;
import app.util.LocationProvider;
import app.util.Logger;
import app.util.NetworkMonitor;
import app.util.StorageUtils2;
import app.util.UtmParams;
import app.util.Utils2;

class UserConfigTask implements Callable {

    final Context context;
    /**
     * Forwarded to getCellularData and getLocation.
     */
    final boolean requestPermissions;
    /**
     * Not read here; UserConfigResponseListener passes it to saveUserConfig.
     */
    final boolean forceUpdate;

    @Override
    public Object call() {

        // Both gates return before any preference is written, so a skipped run leaves the
        // last-call time unchanged.
        if (!Utils2.isInviteEnabled()) {
            return null;
        }

        if (!ContactPermissions.isGranted(context)) {
            return null;
        }

        BobblePreferences preferences = BobbleApp.getInstance().getAppSettings();
        Logger.log("Networking", "getUserConfig : going for call");
        preferences.getLastConfigCallPref().set(System.currentTimeMillis());

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", preferences.getUserIdPref().get());
        params.put("deviceType", "android");
        params.put("deviceId", DeviceIdProvider.getInstance().getDeviceId());
        params.put("appVersion", String.valueOf(preferences.savedAppVersion().get()));
        params.put("sdkVersion", Build.VERSION.RELEASE);
        params.put("deviceManufacturer", AppVersionUtils.getDeviceManufacturer());
        params.put("deviceModel", AppVersionUtils.getDeviceModel());
        params.put("deviceProduct", AppVersionUtils.getDeviceProduct());
        params.put("deviceYearClass", AppVersionUtils.getDeviceYearClass(context));
        params.put("deviceRootStatus", AppVersionUtils.getDeviceRootStatus(context));
        params.put("resolution", DeviceIdProvider.getInstance().getResolution());
        params.put("timezone", AppVersionUtils.getTimezone());
        params.put("deviceUserAgent", AppVersionUtils.getUserAgent(context));
        params.putAll(UtmParams.getUtmParamsWithFallback());
        // While the first-time flag holds, the call carries exactly one marker:
        // firstApiCallAfterUpgrade after an upgrade, otherwise firstApiCall.
        if (Utils2.isFirstTimeFlag("first_config_api_call")) {
            if (preferences.getFirstCallAfterUpgradePref().get()) {
                params.put("firstApiCallAfterUpgrade", String.valueOf(1));
            } else {
                params.put("firstApiCall", String.valueOf(1));
            }
        }
        params.put("abTests", preferences.getAbTestsPref().get());
        params.put("deviceLanguage", Locale.getDefault().toString());
        // A stored language is sent only when it is non-empty.
        if (!preferences.getUserLanguagePref().get().isEmpty()) {
            params.put("userLanguage", preferences.getUserLanguagePref().get());
        }
        // Once the core is initialised and no heads exist, the device language replaces any stored
        // one, e.g. stored "hi" with locale en_US sends "en".
        if ((BobbleApp.getInstance().isCoreInitialised()) && HeadStore.INSTANCE.getTotalHeadCount() == 0) {
            params.put("userLanguage", Locale.getDefault().getLanguage());
        }
        params.put("RAMSize", StorageUtils2.formatBytes(StorageUtils2.getTotalMemoryBytes(context)));
        params.put("internalStorageTotalSize", StorageUtils2.formatBytesGrouped(StorageUtils2.getTotalInternalBytes()));

        CellularData cellularData = ContactPermissions.getCellularData(context, requestPermissions);
        // Cellular and location keys are added only when the helpers return data; otherwise they
        // are absent from the request.
        if (null != cellularData) {
            params.put("internetServiceProvider", cellularData.getInternetServiceProvider());
            params.put("networkType", cellularData.getNetworkType());
            params.put("cellularNetworkCellId", cellularData.getCellularNetworkCellId());
            params.put("cellularNetworkLocationAreaCode", cellularData.getCellularNetworkLocationAreaCode());
        }

        LocationData locationData = LocationProvider.getLocation(context, requestPermissions);
        if (locationData != null) {
            params.put("countryCode", locationData.getCountryCode());
            params.put("geoLocationCountryCode", locationData.getGeoLocationCountryCode());
            params.put("geoLocationAdmin1", locationData.getGeoLocationAdmin1());
            params.put("geoLocationAdmin2", locationData.getGeoLocationAdmin2());
            params.put("geoipLocationCountryCode", locationData.getGeoipLocationCountryCode());
            params.put("geoipLocationAdmin1", locationData.getGeoipLocationAdmin1());
            params.put("geoipLocationAdmin2", locationData.getGeoipLocationAdmin2());
            params.put("latitude", locationData.getLatitude());
            params.put("longitude", locationData.getLongitude());
            params.put("locationAccuracy", locationData.getLocationAccuracy());
            params.put("locationPermissionStatus", locationData.getLocationPermissionStatus());
        }

        params.put("stickerSuggestionSource", "neuralNetwork");
        params.put("gifSuggestionSource", "neuralNetwork");
        params.put("clientId", AppStorage.getInstance().getClientId());
        params.put("currentKeyboard", NetworkMonitor.getCurrentKeyboard(context));
        UserProfileEntity userProfile = UserProfileDao.getCurrent();
        // Each profile field is sent only if set; with no current profile none of them are sent.
        if (userProfile != null) {
            if (userProfile.getName() != null) {
                params.put("userName", userProfile.getName());
            }
            if (userProfile.getBirthday() != null) {
                params.put("userBirthday", userProfile.getBirthday());
            }
            if (userProfile.getGender() != null) {
                params.put("userGender", userProfile.getGender());
            }
        }
        // The boolean preference is sent as the words enabled or disabled.
        params.put("limitAdTracking", preferences.getLimitAdTrackingPref().get() ? "enabled" : "disabled");
        // Runs after every parameter above has been put, so it receives the complete map.
        CrashReporter.addCustomKeys(params, preferences);
        // Sent with high priority; the reply goes asynchronously to UserConfigResponseListener,
        // which reads this task's context and forceUpdate, and call returns without waiting.
        AndroidNetworking.post("https://api.app-service.example/v4/users/getConfig")
                .addBodyParameter(params)
                .setTag("Networking")
                .setPriority(Priority.HIGH)
                .build()
                .setAnalyticsListener(new AnalyticsListener() {
                    // The analytics event carries the elapsed milliseconds and a string joining
                    // bytes sent, bytes received and the cache flag with underscores, e.g.
                    // "120_2048_false".
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        Logger.log("Networking", "api_call_https://api.app-service.example/v4/users/getConfig timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                        AnalyticsTracker.getInstance().trackEvent("api_call", "https://api.app-service.example/v4/users/getConfig", String.valueOf(timeTakenInMillis),
                                bytesSent + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
                    }
                })
                .getAsJSONObject(new UserConfigResponseListener(this));

        return null;
    }

    UserConfigTask(Context context, boolean requestPermissions, boolean forceUpdate) {
        this.context = context;
        this.requestPermissions = requestPermissions;
        this.forceUpdate = forceUpdate;
    }
}
