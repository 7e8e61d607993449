/*
 * Covers the super-app module: the periodic update that stores the partner app list, the settings
 * parser that fills the super_app_config preferences and the update interval, the loggers that
 * batch impressions into one analytics event each, and the location permission helper. Each test
 * runs against a local server answering from a folder in the app's cache directory, started before
 * and stopped after the test. Logged events are read through queued from the analytics test
 * support, parsing the label of the last one queued under a name.
 */
package superapp

import android.Manifest
import android.app.Activity
import android.content.Context
import app.contacts.AnalyticsTrackerTest.queued
import appserver.AppServer
import com.quadarix.bobbleapp.TestServer.waitFor
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.super_app_module.SuperAppSDK
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import superapp.config.SuperAppSettingsParser
import java.io.File

/** The partner app list refresh, the super-app settings, the impression batches and location permission. */
@RunWith(RobolectricTestRunner::class)
class SuperAppTest {

    private lateinit var data: File

    @Before
    fun startServer() {
        // The folder lives in the app's cache directory and is not emptied between tests.
        data = File(RuntimeEnvironment.getApplication().cacheDir, "server").apply { mkdirs() }
        AppServer.start(data)
    }

    @After
    fun stopServer() {
        AppServer.stop()
    }

    /**
     * Null when nothing has been queued under that name; otherwise the last event's label parsed
     * as JSON.
     */
    private fun lastEvent(name: String) = queued(name).lastOrNull()?.let { JSONObject(it.getString("label")) }

    @Test
    fun partnerAppListIsFetchedByThePeriodicUpdateAndStored() {
        File(data, "v1/superApps/list").apply { parentFile!!.mkdirs() }
            .writeText("""{"superApps":[{"id":4,"actions":[{"type":"browser","url":"https://shop.example/"}]}]}""")
        val stored = File(SuperAppSDK.rootDir, "apps.json")

        // a forced update may start while another rewrites the file: keep the first whole copy read
        var text = ""
        // Each poll forces every periodic updater and rereads the stored file, stopping once the
        // text ends with the closing brace of a complete JSON object.
        waitFor { BobbleCoreSDK.runPeriodicUpdaters(true); text = if (stored.isFile) stored.readText() else ""; text.endsWith("}") }

        val app = JSONObject(text).getJSONArray("superApps").getJSONObject(0)
        assertEquals(4, app.getInt("id"))
        assertEquals("https://shop.example/", app.getJSONArray("actions").getJSONObject(0).getString("url"))
    }

    @Test
    fun settingsGoToThePrefsAndALaterConfigClearsTheDefaultFilters() {
        // superApps in cacheDurations is given in seconds: 7200 s becomes the updater interval of
        // 7,200,000 ms.
        SuperAppSettingsParser.handleSuperAppSettings(JSONObject("""{"superAppSettings":{
            "superAppsPanel":{"iconsPanel":{"enable":true,"defaultState":"expanded"},
                "productsPanelSettings":{"enable":false,"defaultFilters":["food","travel"]}},
            "api":{"defaultLimit":{"products":20},"cacheDurations":{"superApps":7200}},
            "topBar":{"enable":true}}}"""))
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("super_app_config", Context.MODE_PRIVATE)

        assertTrue(prefs.getBoolean("icon_panel_enabled", false))
        assertEquals("expanded", prefs.getString("icon_panel_default_state", null))
        assertFalse(prefs.getBoolean("product_panel_enabled", true))
        // The default filters are stored as one JSON array string.
        assertEquals("""["food","travel"]""", prefs.getString("default_categories", null))
        assertEquals(20, prefs.getInt("products_page_limit", 0))
        assertEquals(7_200_000L, SuperAppPeriodicUpdater.timeIntervalInMillis)

        // This config has no defaultFilters: default_categories becomes an empty string, while
        // icon_panel_enabled, absent here too, keeps the true set earlier.
        SuperAppSettingsParser.handleSuperAppSettings(JSONObject(
            """{"superAppSettings":{"superAppsPanel":{"productsPanelSettings":{"enable":true}}}}"""))
        assertEquals("", prefs.getString("default_categories", null))
        assertTrue(prefs.getBoolean("product_panel_enabled", false))
        assertTrue(prefs.getBoolean("icon_panel_enabled", false))
    }

    @Test
    fun impressionsAreBatchedIntoOneEventPerLogger() {
        // Two partner views go into one partner_services_viewed event, its array in call order, so
        // partner 9 is at index 1.
        PartnerServicesLogger.logPartnerViewed(4, 0)
        PartnerServicesLogger.logPartnerViewed(9, 1)
        // A null category is logged as product_category_id -1.
        ProductListingLogger.logProductListingViewed(4, null, 0, 2, "p-1")
        SuperAppOffersLogger.logBannerViewed(11, 3, 0)

        // Waits for the offers event, logged by the last of the loggers called.
        waitFor { lastEvent("special_offers_viewed") != null }

        val partners = lastEvent("partner_services_viewed")!!.getJSONArray("partners")
        assertEquals(2, partners.length())
        assertEquals(9, partners.getJSONObject(1).getInt("superapp_id"))
        val product = lastEvent("product_listing_viewed")!!.getJSONArray("products").getJSONObject(0)
        assertEquals(-1, product.getInt("product_category_id"))
        assertEquals("p-1", product.getString("product_id"))
        assertEquals(3, lastEvent("special_offers_viewed")!!.getJSONArray("offers").getJSONObject(0).getInt("campaign_id"))
    }

    @Test
    fun locationNeedsBackgroundAccessTooAndIsRequestedWithCode51() {
        // A plain activity with no permissions granted, so the helper reports no location access.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertFalse(LocationPermissions.hasLocationPermission(activity))

        // The first request asks for coarse and fine location only, with request code 51.
        LocationPermissions.requestLocationPermission(activity)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(51, request.requestCode)
        assertEquals(listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Coarse and fine alone are not enough; once they are granted, the next request also asks
        // for background location.
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        assertFalse(LocationPermissions.hasLocationPermission(activity))
        LocationPermissions.requestLocationPermission(activity)
        assertEquals(
            listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList()
        )
        app.grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        assertTrue(LocationPermissions.hasLocationPermission(activity))
    }
}
