/*
 * Checks three helpers: the shared request parameters that CommonRequestParams writes into a
 * caller's map, ImpressionTrackerParser's JSON parsing, and the analytics events that
 * AppSessionLogger and SurveyAnalytics queue. The parameters come from stored preferences, a saved
 * UTM query string and a location fix simulated through Robolectric's LocationManager shadow.
 * addCommonParams writes raw values, while addGeoAndLocaleParams writes URL-encoded ones. The
 * event checks read the queue through the lastLabel and queued helpers of AnalyticsTrackerTest.
 */
package app.util;

import static app.contacts.AnalyticsTrackerTest.lastLabel;
import static app.contacts.AnalyticsTrackerTest.queued;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.model.ImpressionTracker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import app.prefs.BobblePreferences;
import app.prefs.DeviceIdProvider;

@RunWith(RobolectricTestRunner.class)
public class RequestParamsAndAppEventsTest {

    @Test
    public void requestParamsCarryTheDeviceIdentityLocationAndCampaign() {
        Application app = RuntimeEnvironment.getApplication();
        BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();
        prefs.getSimCountryCode().set("IN");
        // A region name with a non-ASCII letter and a space makes the raw and encoded outputs
        // differ.
        prefs.getGeoLocationAdmin1().set("São Paulo");
        // Saved UTM string holds only source and campaign, so no term key should appear later.
        Utils2.saveUtmParams("utm_source=ads&utm_campaign=diwali");

        HashMap<String, String> params = new HashMap<>();
        CommonRequestParams.addCommonParams(app, params);
        assertEquals(DeviceIdProvider.getInstance().getDeviceId(), params.get("deviceId"));
        assertEquals(DeviceIdProvider.getInstance().getResolution(), params.get("resolution"));
        // no location permission: no location keys
        assertFalse(params.containsKey("latitude"));

        // Coarse location permission is granted first, then a network-provider fix is simulated,
        // and only after that does the same map get the location keys.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(12.5);
        fix.setLongitude(77.25);
        fix.setAccuracy(30f);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The same map is filled again; the earlier keys stay and the location keys are added.
        CommonRequestParams.addCommonParams(app, params);
        // The double 12.5 becomes "12.5" and the float accuracy 30f becomes "30.0".
        assertEquals("12.5", params.get("latitude"));
        assertEquals("30.0", params.get("locationAccuracy"));
        assertEquals("São Paulo", params.get("geoLocationAdmin1"));

        HashMap<String, String> geo = new HashMap<>();
        CommonRequestParams.addGeoAndLocaleParams(app, geo);
        assertEquals("IN", geo.get("countryCode"));
        // Form-style encoding: "ã" becomes its two UTF-8 bytes %C3%A3 and the space becomes "+",
        // unlike the raw value in addCommonParams.
        assertEquals("S%C3%A3o+Paulo", geo.get("geoLocationAdmin1"));
        assertEquals("diwali", geo.get("utmCampaign"));
        assertEquals("ads", geo.get("utmSource"));
        assertFalse(geo.containsKey("utmTerm"));
    }

    @Test
    public void impressionTrackersAreParsedFromJson() {
        List<ImpressionTracker> trackers = ImpressionTrackerParser.parseImpressionTrackers(
                "[{\"url\":\"https://t.vendor.example/v?id=1\",\"type\":\"share\"}]");
        assertEquals("https://t.vendor.example/v?id=1", trackers.get(0).getUrl());
        assertEquals("share", trackers.get(0).getType());
        // A JSON literal null gives null rather than an empty list.
        assertNull(ImpressionTrackerParser.parseImpressionTrackers("null"));
    }

    @Test
    public void appSessionAndSurveyEventsCarryTheirFields() throws Exception {
        AppSessionLogger.logAppOpened("com.whatsapp", "s1");
        JSONObject opened = lastLabel("application_opened");
        assertEquals("s1", opened.getString("session_id"));
        assertEquals("com.whatsapp", opened.getString("package_name"));
        // Counts the queued close events first: logAppClosed with a null first argument must queue
        // nothing.
        int closed = queued("application_closed").size();
        AppSessionLogger.logAppClosed(null, "s1");
        assertEquals(closed, queued("application_closed").size());

        // Display count 2 comes from the last argument; with a null first argument the event
        // carries no session_id field.
        SurveyAnalytics.logSurveyPromptDisplayed(null, "7", "t1", "com.whatsapp", 4, 2);
        JSONObject survey = lastLabel("bls_survey_prompt_displayed");
        assertEquals("t1", survey.getString("text_id"));
        assertEquals(2, survey.getInt("display_count"));
        assertFalse(survey.has("session_id"));
    }
}
