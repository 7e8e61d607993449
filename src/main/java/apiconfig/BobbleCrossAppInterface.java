/*
 * Answers the core SDK's questions by reading the app singleton, its preferences and the app's
 * other stores on every call, so each answer reflects the stored values at that moment and nothing
 * is cached here. Request parameters are filled by the inner AppParamsBuilder, which calls back
 * into the outer getters (isLimitAdTrackingEnabled, getAdvertisingId, getVersion) so the
 * parameters match the direct answers. Logging, error dialogs, activity launches and work that
 * must wait for the user to unlock the device are handed to app classes rather than done here.
 */
package apiconfig;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.androidnetworking.error.ANError;
import com.google.gson.Gson;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobblesdk.core.builders.ApiParamsBuilder;
import com.quadarix.bobblesdk.core.interfaces.CrossAppInterface;
import com.quadarix.bobblesdk.core.pojo.UserCredentials;

import java.util.HashMap;

import app.contacts.AnalyticsTracker;
import app.network.ErrorResponseHandler;
import app.prefs.AppStorage;
import app.prefs.BobblePreferences;
import app.prefs.CampaignPrefs;
import app.prefs.DeviceIdProvider;
import app.util.AppVersionUtils;
import app.util.DeviceInfo;
import app.util.Utils2;
import app.util.ValueUtils;
import okhttp3.OkHttpClient;

/** What the core SDK asks of the app: its identity, API bases, user, language, logging and HTTP client. */
public class BobbleCrossAppInterface implements CrossAppInterface {
    /** The API bases of ApiEndPoint. */
    private static final String API_HOST = "https://api.vendor.example";
    private static final String BOBBLIFICATION_HOST = "https://face-api.vendor.example";

    /**
     * Looked up on each call rather than held in a field, so every method uses whatever instance
     * the application currently has; prefs() reads that instance's settings.
     */
    private static BobbleApp app() {
        return BobbleApp.getInstance();
    }

    private static BobblePreferences prefs() {
        return app().getAppSettings();
    }

    @Override
    public String getAppName() {
        return app().getString(R.string.app_name);
    }

    @Override
    public String getCurrentPackageName(boolean isKeyboardView) {
        return app().getPackageName();
    }

    @Override
    public String getSessionId(boolean isKeyboardView) {
        // Reads the static field at call time, so the SDK sees a new session id as soon as the app
        // changes it.
        return BobbleApp.sessionId;
    }

    @Override
    public ApiParamsBuilder getApiParamsBuilder() {
        // A new builder on each call; because it is an inner class it reads through this object's
        // getters.
        return new AppParamsBuilder();
    }

    @Override
    public int getVersion() {
        return AppVersionUtils.getVersionCode(app());
    }

    @Override
    public String baseUrlWithoutVersion() {
        return API_HOST;
    }

    @Override
    public String baseUrl() {
        // Versioned base for API paths, while baseUrlWithoutVersion gives the same host with no
        // version segment.
        return API_HOST + "/v4";
    }

    @Override
    public String bobblificationUrl() {
        return BOBBLIFICATION_HOST;
    }

    @Override
    public String getApiKey() {
        // The API key is the client id from AppStorage, the same value populateClientIdParams
        // sends as clientId.
        return AppStorage.getInstance().getClientId();
    }

    @Override
    public String getActiveLanguageId() {
        // The stored numeric language id is turned into its decimal string, for example 12 becomes
        // "12".
        return String.valueOf(prefs().currentLanguageId().get());
    }

    @Override
    public String getActiveLanguageLocale() {
        return prefs().getLanguageLocalePref().get();
    }

    @Override
    public String getActiveLanguageLayoutId() {
        return String.valueOf(prefs().currentLanguageId().get());
    }

    @Override
    public String getBasicFont(String otfText) {
        return otfText;
    }

    @Override
    public void performVibration() {
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        // getSystemService may return null and hasVibrator is false on devices without one; in
        // both cases the call does nothing, otherwise it vibrates for 20 ms.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(20);
        }
    }

    @Override
    public UserCredentials getLoginCredentials() {
        String token = prefs().getAccessToken().get();
        // Credentials are built only when the logged-in flag is set and the token is not blank.
        // For example, logged in with a blank token gives null, the same as being logged out.
        return prefs().userLoggedIn().get() && ValueUtils.isNotBlank(token) ? new UserCredentials(token) : null;
    }

    @Override
    public String getAppInviteLink() {
        return "https://play.google.com/store/apps/details?id=" + app().getPackageName();
    }

    @Override
    public boolean canLogEvents() {
        return AppStorage.getInstance().isAnalyticsEnabled();
    }

    @Override
    public void logEvents(String eventCategory, String eventAction, String eventLabel, String eventValue, boolean isWarningFlow) {
        // The SDK's fields map onto logEvent(screen, action, eventName, label): the category
        // becomes the screen, the SDK's label becomes the event name and the value becomes the
        // label.
        AnalyticsTracker.getInstance().logEvent(eventCategory, eventAction, eventLabel, eventValue);
    }

    @Override
    public void logException(String tag, Throwable throwable) {
        Utils2.logError(tag, throwable);
    }

    @Override
    public void modifyActivityIntentForKeyboard(Intent intent, Integer deepLink) {
        // The flag is needed because these intents are started from the application context rather
        // than an activity. The deep link is stored as a plain int only when one is given.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (deepLink != null) {
            intent.putExtra("keyboardDeepLink", deepLink.intValue());
        }
    }

    @Override
    public void handleGeneralANErrorResponse(ANError error, String errorDialogHeader) {
        ErrorResponseHandler.handleCommonError(error, errorDialogHeader, app());
    }

    @Override
    public void sendOpenKeyboardIntent(Intent intent) {
        // addFlags returns the same intent, so the flag is set before startActivity runs from the
        // application context.
        app().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public Gson getGson() {
        return app().getGson();
    }

    @Override
    public String getAdvertisingId() {
        return Utils2.getAdvertisingId(prefs());
    }

    @Override
    public boolean isLimitAdTrackingEnabled() {
        return prefs().getLimitAdTrackingPref().get();
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return app().getHttpClient();
    }

    @Override
    public void runInBootAwareMode(Runnable runnable) {
        app().runAfterUserUnlocked(runnable);
    }

    /** The app's request parameters, from its stores. */
    private class AppParamsBuilder extends ApiParamsBuilder {
        @Override
        public void populateLimitAdTracking(HashMap<String, String> hashMap) {
            // Sent as the string "true" or "false".
            hashMap.put("limitAdTracking", String.valueOf(isLimitAdTrackingEnabled()));
        }

        @Override
        public void populateAdvertisementId(HashMap<String, String> hashMap) {
            String advertisingId = getAdvertisingId();
            // A blank advertising id leaves the key out instead of sending an empty value.
            if (ValueUtils.isNotBlank(advertisingId)) {
                hashMap.put("advertisingId", advertisingId);
            }
        }

        @Override
        public void populateDeviceManufacturer(HashMap<String, String> hashMap) {
            hashMap.put("deviceManufacturer", DeviceInfo.getManufacturer());
            hashMap.put("deviceModel", DeviceInfo.getModel());
        }

        @Override
        public void populateUtmCampaignParams(HashMap<String, String> hashMap) {
            String campaign = CampaignPrefs.getInstance().getUtmCampaign();
            if (ValueUtils.isNotBlank(campaign)) {
                hashMap.put("utmCampaign", campaign);
            }
        }

        @Override
        public void populateGeoLocationParams(HashMap<String, String> hashMap) {
            String countryCode = prefs().getCountryCode().get();
            // The stored country code is preferred, and the SIM country code is used when it is
            // blank. For example, "" with SIM code "in" sends "in". The geo fields are put as
            // read, even when null.
            hashMap.put("countryCode", ValueUtils.isNotBlank(countryCode) ? countryCode : prefs().getSimCountryCode().get());
            hashMap.put("geoLocationCountryCode", prefs().getGeoLocationCountryCode().get());
            hashMap.put("geoLocationAdmin1", prefs().getGeoLocationAdmin1().get());
            hashMap.put("geoLocationAdmin2", prefs().getGeoLocationAdmin2().get());
        }

        @Override
        public void populateLocationV2Params(HashMap<String, String> hashMap) {
            hashMap.put("geoipLocationCountryCode", prefs().getGeoipLocationCountryCode().get());
            hashMap.put("geoipLocationAdmin1", prefs().getGeoipLocationAdmin1().get());
            hashMap.put("geoipLocationAdmin2", prefs().getGeoipLocationAdmin2().get());
        }

        @Override
        public void populateVersionParams(HashMap<String, String> hashMap) {
            // appVersion is the app's version code; sdkVersion is the OS version, not the SDK's.
            hashMap.put("appVersion", String.valueOf(getVersion()));
            hashMap.put("sdkVersion", AppVersionUtils.getOsVersion());
        }

        @Override
        public void populateGPSCoordinates(HashMap<String, String> hashMap) {
        }

        @Override
        public void populateClientIdParams(HashMap<String, String> hashMap, String clientIdKey) {
            // The caller may rename the key; with null it is "clientId", so the value lands under
            // the name the endpoint expects.
            hashMap.put(clientIdKey != null ? clientIdKey : "clientId", AppStorage.getInstance().getClientId());
        }

        @Override
        public void populateDeviceIdParams(HashMap<String, String> hashMap, String deviceIdKey) {
            // Same rule as the client id, with "deviceId" as the default key.
            hashMap.put(deviceIdKey != null ? deviceIdKey : "deviceId", DeviceIdProvider.getInstance().getDeviceId());
        }
    }
}
