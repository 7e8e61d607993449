/*
 * Feeds partner apps, products and bare action lists to SuperAppActionHandler.handleClick, then
 * checks what it starts, copies, toasts and logs. The models are parsed with SuperAppSDK's own
 * Moshi instance from JSON. A local AppServer kept in cacheDir/server answers the redirect links;
 * for example, the file go/4.location gives the target of /go/4. Each click is expected to try its
 * actions in order and take the first one that can run, filling __KEYWORD__ and __CATEGORY__ from
 * the typed IntentOutput. Started activities and events are polled with waitFor, because the
 * handler's work may finish after handleClick returns.
 */
package com.quadarix.super_app_module.sdk

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.contacts.AnalyticsTrackerTest.queued
import appserver.AppServer
import com.quadarix.bobbleapp.TestServer.waitFor
import com.quadarix.bobblesdk.intent.sdk.model.IntentOutput
import com.quadarix.super_app_module.SuperAppSDK
import com.quadarix.super_app_module.data.models.Action
import com.quadarix.super_app_module.data.models.App
import com.quadarix.super_app_module.data.models.Product
import com.quadarix.super_app_module.presentation.web_view.CampaignWebView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Partner, product and ad clicks: the first action that can run opens the app, the page or the URL. */
@RunWith(RobolectricTestRunner::class)
class SuperAppActionHandlerTest {

    private lateinit var data: File
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Keywords are joined with a comma when filled into a URL, so shoes and red become shoes,red.
     */
    private val typed = IntentOutput(keywords = listOf("shoes", "red"), category = "fashion")

    @Before
    fun startServer() {
        data = File(app.cacheDir, "server").apply { mkdirs() }
        AppServer.start(data)
    }

    @After
    fun stopServer() {
        AppServer.stop()
    }

    /**
     * reified keeps T at runtime so the Moshi adapter can be looked up by class, and the !! fails
     * the test on JSON that parses to null.
     */
    private inline fun <reified T> parse(json: String): T = SuperAppSDK.moshi.adapter(T::class.java).fromJson(json)!!

    /**
     * An event carries its details as a JSON string under label; this parses the newest one, or
     * gives null when none was queued.
     */
    private fun lastEvent(name: String) = queued(name).lastOrNull()?.let { JSONObject(it.getString("label")) }

    private fun nextStarted(): Intent {
        // Peeking first means the wait does not consume the intent; nextStartedActivity then takes
        // it off the queue, so the next call sees the next start.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun partnerClickOpensTheInstalledAppElseTheRedirectedWebPage() {
        // /go/4 redirects to this location, and the placeholders in the redirect target are filled
        // too, as the expected web_url shows.
        File(data, "go/4.location").apply { parentFile!!.mkdirs() }.writeText("https://shop.example/deal?q=__KEYWORD__&c=__CATEGORY__")
        val partner = parse<App>("""{"id":4,"actions":[
            {"type":"deeplink","url":"shop://deal?q=__KEYWORD__","packageName":"com.partner.shop","toastMessage":"Opening the shop"},
            {"type":"webUrl_redirect","url":"https://links.example/go/4"}]}""")

        SuperAppActionHandler.handleClick(partner, null, typed, SuperAppActionHandler.Source.SUPER_APP_VIEW)
        val page = nextStarted()
        assertEquals(ComponentName(app, CampaignWebView::class.java), page.component)
        assertEquals("https://shop.example/deal?q=shoes,red&c=fashion", page.getStringExtra("web_url"))
        // The webUrl_redirect action is logged with the action type webUrl.
        waitFor { lastEvent("partner_service_clicked")?.optString("action_type") == "webUrl" }

        val shop = ComponentName("com.partner.shop", "com.partner.shop.DealActivity")
        // Registering an activity with a VIEW filter for the shop scheme makes the deeplink
        // resolvable, so the same click now takes the first action.
        shadowOf(app.packageManager).addActivityIfNotPresent(shop)
        shadowOf(app.packageManager).addIntentFilterForActivity(shop, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("shop")
        })
        SuperAppActionHandler.handleClick(partner, null, typed, SuperAppActionHandler.Source.SUPER_APP_VIEW)
        val opened = nextStarted()
        assertEquals("com.partner.shop", opened.`package`)
        // Only __KEYWORD__ appears in the deeplink, and the toastMessage of the action taken is
        // the one shown.
        assertEquals("shop://deal?q=shoes,red", opened.dataString)
        assertEquals("Opening the shop", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun productCopySkipsAnInvalidPackageAndToastsOnTheMainThread() {
        val product = parse<Product>("""{"vendor":{"vendorId":12},"actions":[
            {"type":"deeplink","url":"shop://x","packageName":"not a package"},
            {"type":"copyToClipboard","url":"CODE-__KEYWORD__","toastMessage":"Code copied"}]}""")

        // "not a package" is not a valid package name, so the deeplink is passed over for the
        // clipboard action; product clicks pass no IntentOutput.
        SuperAppActionHandler.handleClick(product, flow = "products", position = 2, categoryId = 5, productId = "p-9")

        waitFor { lastEvent("product_clicked") != null && ShadowToast.getTextOfLatestToast() != null }
        assertEquals("copyToClipboard", lastEvent("product_clicked")!!.getString("action_type"))
        assertEquals(12, lastEvent("product_clicked")!!.getInt("vendor_id"))
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // With no typed input __KEYWORD__ is filled with nothing, so CODE-__KEYWORD__ is copied as
        // CODE-.
        assertEquals("CODE-", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("Code copied", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aLinkThatDoesNotRedirectEndsTheClickWithAnError() {
        val actions = listOf(
            Action(type = "browser_redirect", url = "https://links.example/go/missing"),
            Action(type = "browser", url = "https://shop.example/")
        )

        // This overload takes the action list directly, and blockingGet waits for its result.
        val result = SuperAppActionHandler.handleClick(actions, null, null, null, partnerId = 7).blockingGet()

        // No redirect answer for go/missing ends the click with a pair of nulls instead of falling
        // through to the browser action.
        assertEquals(null to null, result)
        assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast())
        val error = lastEvent("super_app_error_occurred")!!
        assertEquals("browser_redirect", error.getString("type"))
        // The error names the failing action's type and the partnerId passed in.
        assertEquals(7, error.getInt("superapp_id"))
    }
}
