/*
 * Fills a caller-supplied map with the query parameters that describe the device, the app build
 * and the user's location. addCommonParams writes device identity, hardware details and network
 * bandwidth, then adds raw location fields only when LocationProvider returns a LocationData.
 * addGeoAndLocaleParams writes a smaller identity set, works out the country code from stored
 * preferences, URL-encodes each stored geo field, and ends with the locale and UTM values. Both
 * methods change the given HashMap in place, and because put replaces, they overwrite any keys the
 * caller had already set under the same names.
 */
package app.util;

import android.content.Context;
import android.os.Build;

import app.prefs.AppStorage;
import app.prefs.BobblePreferences;
import app.prefs.DeviceIdProvider;
import com.androidnetworking.AndroidNetworking;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.model.LocationData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public final class CommonRequestParams {

    /**
     * Values are read fresh on each call, so the map reflects the device and preference state at
     * that moment; the app version and bandwidth go through String.valueOf, which turns them into
     * their decimal text.
     */
    public static void addCommonParams(Context context, HashMap<String, String> params) {
        BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();
        params.put("deviceType", "android");
        params.put("deviceId", DeviceIdProvider.getInstance().getDeviceId());
        params.put("appVersion", String.valueOf(prefs.savedAppVersion().getValue()));
        params.put("sdkVersion", Build.VERSION.RELEASE);
        params.put("deviceManufacturer", DeviceInfo.getManufacturer());
        params.put("deviceModel", DeviceInfo.getModel());
        params.put("deviceProduct", DeviceInfo.getProduct());
        params.put("deviceYearClass", DeviceInfo.getYearClass(context));
        params.put("deviceRootStatus", DeviceInfo.getRootStatus(context));
        params.put("deviceUserAgent", DeviceInfo.getUserAgent(context));
        params.put("networkBandwidth", String.valueOf(AndroidNetworking.getCurrentBandwidth()));
        params.put("resolution", DeviceIdProvider.getInstance().getResolution());
        params.put("timezone", DeviceInfo.getTimezone());
        params.put("clientId", AppStorage.getInstance().getClientId());

        // When no location is available, all ten location keys are left out rather than set to
        // empty values, so consumers must treat them as optional.
        LocationData location = LocationProvider.getLocation(context, false);
        if (location != null) {
            params.put("countryCode", location.getCountryCode());
            params.put("geoLocationCountryCode", location.getGeoLocationCountryCode());
            params.put("geoLocationAdmin1", location.getGeoLocationAdmin1());
            params.put("geoLocationAdmin2", location.getGeoLocationAdmin2());
            params.put("geoipLocationCountryCode", location.getGeoipLocationCountryCode());
            params.put("geoipLocationAdmin1", location.getGeoipLocationAdmin1());
            params.put("geoipLocationAdmin2", location.getGeoipLocationAdmin2());
            params.put("latitude", location.getLatitude());
            params.put("longitude", location.getLongitude());
            params.put("locationAccuracy", location.getLocationAccuracy());
        }
    }

    /**
     * Unlike addCommonParams, the geo values here come from saved preferences rather than a fresh
     * location lookup, and each one is URL-encoded before it is stored.
     */
    public static void addGeoAndLocaleParams(Context context, HashMap<String, String> params) {
        BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();
        params.put("deviceType", "android");
        params.put("deviceId", DeviceIdProvider.getInstance().getDeviceId());
        params.put("appVersion", String.valueOf(prefs.savedAppVersion().getValue()));
        params.put("sdkVersion", Build.VERSION.RELEASE);
        params.put("clientId", AppStorage.getInstance().getClientId());

        // The stored country code wins; the SIM country code is used only when the stored one is
        // empty, and if both are empty no countryCode key is written at all.
        if (!prefs.getCountryCode().getValue().isEmpty()) {
            params.put("countryCode", prefs.getCountryCode().getValue());
        } else if (!prefs.getSimCountryCode().getValue().isEmpty()) {
            params.put("countryCode", prefs.getSimCountryCode().getValue());
        }
        // Each encode is wrapped separately, so a failure skips only its own key; the catch is
        // required because encode declares UnsupportedEncodingException, though UTF-8 is a charset
        // every Java platform must support.
        String encodedString = "";
        String toEncodeString = prefs.getGeoLocationCountryCode().getValue("");
        try {
            // For example, an admin area "New Delhi" is stored as "New+Delhi" and "São Paulo" as
            // "S%C3%A3o+Paulo".
            encodedString = URLEncoder.encode(toEncodeString, "UTF-8");
            params.put("geoLocationCountryCode", encodedString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        toEncodeString = prefs.getGeoLocationAdmin1().getValue("");
        try {
            encodedString = URLEncoder.encode(toEncodeString, "UTF-8");
            params.put("geoLocationAdmin1", encodedString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        toEncodeString = prefs.getGeoLocationAdmin2().getValue("");
        try {
            encodedString = URLEncoder.encode(toEncodeString, "UTF-8");
            params.put("geoLocationAdmin2", encodedString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        toEncodeString = prefs.getGeoipLocationCountryCode().getValue("");
        try {
            encodedString = URLEncoder.encode(toEncodeString, "UTF-8");
            params.put("geoipLocationCountryCode", encodedString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        toEncodeString = prefs.getGeoipLocationAdmin1().getValue("");
        try {
            encodedString = URLEncoder.encode(toEncodeString, "UTF-8");
            params.put("geoipLocationAdmin1", encodedString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        toEncodeString = prefs.getGeoipLocationAdmin2().getValue("");
        try {
            encodedString = URLEncoder.encode(toEncodeString, "UTF-8");
            params.put("geoipLocationAdmin2", encodedString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        params.put("locale", BobbleApp.getInstance().getAppSettings().getLocale().getValue());
        // These are added last, so any UTM entry that shares a key with the values above replaces
        // them.
        params.putAll(UtmParams.getUtmParamsWithFallback());
    }
}
