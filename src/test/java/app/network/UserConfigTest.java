/*
 * Tests the user-config request against AppServer. startServer writes the canned CONFIG answer at
 * v4/users/getConfig, and the server records each posted request as one JSON line in
 * getConfig.jsonl, which posted() reads back. The first test sets up permissions, a campaign
 * source, a network operator and a location fix. It then checks the posted parameters and that
 * each config section reached its own store, and that a second request leaves out the first-call
 * flag. The second test checks that, without the contacts permission, nothing is posted.
 */
package app.network;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.android.inputmethod.keyboard.intent.SuperAppPromptPrefs;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.super_app_module.data.prefs.SuperAppConfigPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.prefs.BobblePreferences;
import app.prefs.CampaignPrefs;
import app.prefs.DeviceIdProvider;
import app.torvirel.TorviRelPrefs;
import appserver.AppServer;
import prefs.FeatureConfig;

@RunWith(RobolectricTestRunner.class)
public class UserConfigTest {

    /**
     * Each top-level key feeds a store checked later. disableStickerAccessories goes to
     * FeatureConfig, screenHeightPercentageApp 41 becomes a 0.41 view height,
     * cacheDurations.superApps 75 becomes the cache duration, prompt maxCount 3 is stored, and
     * prompt id sunset lands in the theme prompt table.
     */
    private static final String CONFIG = "{\"disableStickerAccessories\":\"hat\","
            + "\"createBobbleHeadSettings\":{\"screenHeightPercentageApp\":41},"
            + "\"superAppSettings\":{\"api\":{\"cacheDurations\":{\"superApps\":75}}},"
            + "\"superAppsPromptSettings\":{\"enable\":true,\"maxCount\":3},"
            + "\"contentUpdatePrompts\":[{\"id\":\"sunset\",\"type\":\"keyboardTheme\",\"maxCount\":1}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by startServer, so posted() may only be called after it.
     */
    private File log;

    private void startServer() throws Exception {
        File data = folder.newFolder();
        File config = new File(data, "v4/users/getConfig");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), CONFIG.getBytes(StandardCharsets.UTF_8));
        log = new File(data, "v4/users/getConfig.jsonl");
        AppServer.start(data);
    }

    /**
     * Returns an empty list until the first request is logged, so waitFor lambdas can call it
     * before anything is posted. IOException is rethrown unchecked so the method can be used
     * inside those lambdas.
     */
    private List<String> posted() {
        try {
            return log.isFile() ? Files.readAllLines(log.toPath()) : List.of();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The config request carries the device, campaign, network and location, and each section of
     * the answer reaches its parser: content, head creation, super-app settings and prompts, theme
     * prompts.
     */
    @Test
    public void configIsPostedWithDeviceCampaignAndLocationAndEachSectionApplied() throws Exception {
        startServer();
        Application app = RuntimeEnvironment.getApplication();
        // The contacts permission is what lets the request go out, as the second test shows. Fine
        // location is expected to appear as locationPermissionStatus "fine".
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION);
        CampaignPrefs.getInstance().setUtmSource("ads");
        CampaignPrefs.getInstance().save();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Jio");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.5);
        fix.setLongitude(77.25);
        // The simulated fix becomes the last known location, whose latitude 12.5 is expected as
        // the string "12.5".
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        ApiClient.fetchUserConfig(app, true, false);
        // The sticker accessories value arrives only once the answer has been parsed, so it serves
        // as the signal to check everything else. The later section checks assume the other
        // sections are applied by then.
        waitFor(() -> "hat".equals(FeatureConfig.getInstance().getDisableStickerAccessories()));

        // The first logged line holds the parameters of the first request.
        JsonObject params = JsonParser.parseString(posted().get(0)).getAsJsonObject();
        assertEquals(DeviceIdProvider.getInstance().getDeviceId(), params.get("deviceId").getAsString());
        assertEquals("ads", params.get("utmSource").getAsString());
        assertEquals("Jio", params.get("internetServiceProvider").getAsString());
        assertEquals("12.5", params.get("latitude").getAsString());
        assertEquals("fine", params.get("locationPermissionStatus").getAsString());
        assertEquals("1", params.get("firstApiCall").getAsString());
        assertEquals("disabled", params.get("limitAdTracking").getAsString());
        // The 41 in the answer is a percentage, stored as the fraction 0.41.
        assertEquals(0.41f, TorviRelPrefs.INSTANCE.getTorviRelViewHeightApp(), 0.001f);
        assertEquals(75L, SuperAppConfigPrefs.INSTANCE.getCacheDuration());
        assertEquals(3, SuperAppPromptPrefs.INSTANCE.getSuperAppPrompt().getMaxCount());
        assertTrue(BobbleRoomDB.Companion.getInstance().themePromptDao().getAll().stream().anyMatch(prompt -> prompt.id.equals("sunset")));

        // the first-call flag goes with the first request only
        ApiClient.fetchUserConfig(app, false, false);
        // The second request is awaited through the log, since this answer changes nothing the
        // first one did not already set.
        waitFor(() -> posted().size() == 2);
        assertFalse(posted().get(1).contains("firstApiCall"));
    }

    /** Without the contacts permission no request goes out and the last-call time stays. */
    @Test
    public void withoutContactsPermissionNothingIsSent() throws Exception {
        startServer();
        BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();
        // call() runs the task directly rather than through ApiClient.
        new UserConfigTask(RuntimeEnvironment.getApplication(), false, false).call();
        // The pause gives any asynchronous post time to reach the log before its absence is
        // asserted.
        Thread.sleep(300);
        assertTrue(posted().isEmpty());
        // The last-call time keeps its initial 0 because no request went out.
        assertEquals(0L, (long) prefs.getLastConfigCallPref().get());
    }
}
