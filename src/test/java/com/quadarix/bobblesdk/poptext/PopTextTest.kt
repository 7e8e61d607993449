/*
 * Tests PopText against a local file server whose files are written under data. setUp starts the
 * server, clears the PopText preferences and rereads every PopTextData value from them, so
 * settings do not carry over between tests. A test that changes a preference calls reload or the
 * matching update before reading PopTextData. The tests cover the styles download, the user config
 * path through ApiClient, the config parser's visibility rules, and drawing and exporting an item
 * through BobbleContentView and PopTextRenderingContext.
 */
package com.quadarix.bobblesdk.poptext

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import app.network.ApiClient
import appserver.AppServer
import cache.WatermarkCache
import com.quadarix.bobbleapp.TestServer
import com.quadarix.bobbleapp.TestServer.waitFor
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.poptext.listeners.PopTextActionHandler
import com.quadarix.bobblesdk.poptext.model.PopTextModelItem
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk
import com.quadarix.bobblesdk.poptext.storage.pref.PopTextPreference
import com.quadarix.bobblesdk.poptext.utils.PopTextData
import java.io.File
import kotlinx.coroutines.runBlocking
import metadata.ContentMetadata
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The PopText styles are downloaded, the user config sets PopText up, and a PopText item
 * is drawn and exported as a file.
 */
@RunWith(RobolectricTestRunner::class)
class PopTextTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val pref = PopTextPreference.pref
    private lateinit var data: File

    @Before
    fun setUp() {
        data = folder.newFolder()
        AppServer.start(data)
        pref.edit().clear().commit()
        reload()
    }

    @After
    fun tearDown() {
        AppServer.stop()
        TestServer.clearFileProviderRoots()
    }

    /**
     * Writes a file at a server path; these paths match the part after CDN in the URLs that the
     * served JSON refers to.
     */
    private fun serve(path: String, text: String) = File(data, path).apply { parentFile!!.mkdirs() }.writeText(text)

    /**
     * Rereads each cached PopTextData value from the preferences.
     */
    private fun reload() = with(PopTextData) {
        updateVisibilityScope(); updateCharLimit(); updateMaxWidthPercent(); updateFontSize()
        updateWaterMarkVisibility(); updateWatermarkUrl(); updateWhiteListedWord(); updateCloudData()
    }

    @Test
    fun stylesAreDownloadedWithTheirBackgrounds() {
        // Style 4 has a font and a background image, style 9 only a language list; the background
        // is expected under rootDir in BackgroundPopText by its file name.
        serve("v4/keyboardPopTextStyles", """{"keyboardPopTextStyles":[
            {"styleId":4,"textColor":"#FF0000","font":{"url":"${CDN}pop/round.ttf"},"backgroundImageURL":"${CDN}pop/bg4.png"},
            {"styleId":9,"supportedLanguageCodeList":["en"]}]}""")
        serve("pop/bg4.png", "background")
        serve("pop/round.ttf", "font")
        PopTextPreference.setPopTextEnable(pref, true)
        PopTextData.updateVisibilityScope()

        val background = File(PopTextSdk.rootDir, "BackgroundPopText/bg4.png")
        // The app's start runs the updaters too: a forced update is skipped while that one is under way.
        waitFor {
            PopTextSdk.runPeriodicUpdaters(true)
            PopTextData.styles.size == 2 && background.isFile
        }
        assertEquals(listOf(4, 9), PopTextData.styles.map { it.styleId })
        assertEquals("#FF0000", PopTextData.styles[0].textColor)
        assertEquals(listOf("en"), PopTextData.styles[1].supportedLanguageCodeList)
        assertEquals("background", background.readText())
        // With both styles stored, the selected id is the first style's, 4.
        assertEquals(4, PopTextSdk.getCurrentSelectedPopTextId())
    }

    @Test
    fun userConfigSetsPopTextUp() {
        serve("pop/phrases.txt", "Good Morning\nhappy birthday\n")
        // watermarkURL is sent as the string "null" and is expected to come out as an empty
        // watermarkUrl, while popTextStylesAPIInterval becomes the stored API call interval.
        serve("v4/users/getConfig", """{"enablePopText":true,"popTextStylesAPIInterval":600,
            "popTextSetings":{"maxCharacterCount":12,"widthPercentage":50,"fontSize":30,"enableWatermark":true,
            "autoDisableSessionCount":5,"whitelistPhrasesFileURL":"${CDN}pop/phrases.txt","watermarkURL":"null"}}""")
        PopTextActionHandler.onSettingChange(false)
        // The app asks for its config once it may read contacts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)

        ApiClient.fetchUserConfig(RuntimeEnvironment.getApplication(), false, true)

        // A charLimit of 12 is waited on as the sign the config was handled; the other settings
        // are read only after it.
        waitFor { PopTextData.charLimit == 12 }
        assertEquals(50, PopTextData.maxWidthPercent)
        assertEquals(30, PopTextData.fontSize)
        assertTrue(PopTextData.isWatermarkVisible)
        assertEquals("", PopTextData.watermarkUrl)
        assertEquals(600L, PopTextPreference.getApiCallInterval(pref))
        // Phrases from the whitelist file, one per line, are expected to be kept lower-cased.
        assertEquals(setOf("good morning", "happy birthday"), PopTextData.whiteListedWords)
        // The user turned PopText off: the new session limit doesn't turn it back on.
        assertEquals(5, PopTextPreference.getPopTextMaxShownCount(pref))
        assertFalse(PopTextData.isVisible)
        // Short texts and listed phrases are offered as PopText; other long texts are not.
        assertTrue(PopTextData.accepts("hi there"))
        assertTrue(PopTextData.accepts("Happy Birthday"))
        assertFalse(PopTextData.accepts("see you tomorrow"))
    }

    @Test
    fun configTurnsPopTextBackOnUnlessTheUserTurnedItOffAndTheServerSwitchHidesIt() {
        // Here the preference is off without the user switching it off, so a config carrying a
        // session count turns PopText back on.
        PopTextPreference.setPopTextEnable(pref, false)
        PopTextConfigParser.handlePopTextConfig(JSONObject("""{"popTextSetings":{"autoDisableSessionCount":3}}"""))
        PopTextData.updateVisibilityScope()
        assertTrue(PopTextData.isVisible)

        PopTextConfigParser.handlePopTextConfig(JSONObject("""{"enablePopText":false}"""))
        assertFalse(PopTextData.isVisible)
        // -1 is the selected style id once the server switch hides PopText.
        assertEquals(-1, PopTextSdk.getCurrentSelectedPopTextId())
    }

    @Test
    fun itemIsDrawnAndExportedWithTheWatermark() {
        // The watermark preference is set first so that reload copies it into PopTextData before
        // the item is drawn.
        PopTextPreference.setPopWatermarkEnable(pref, true)
        reload()
        // A blank 40 by 20 PNG at the default watermark path gives the export a watermark image to
        // use.
        File(WatermarkCache.defaultWatermarkPath).apply { parentFile!!.mkdirs() }.outputStream().use {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Style 4 with green text and the text hello; the remaining model fields are left null.
        val content = PoptextBobbleContent(PopTextModelItem(4, null, "#00FF00", null, null, null, null), "hello")
        val renderer = PopTextRenderingContext()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = BobbleContentView(activity, null)
        activity.setContentView(view)
        view.contentRenderingContext = renderer

        view.setContent(content, null)
        // The item counts as drawn once the view's first child is an ImageView showing a bitmap.
        waitFor { (view.getChildAt(0) as? ImageView)?.drawable is BitmapDrawable }

        val metadata = ContentMetadata(inputText = "hey you", supportedMimeTypes = listOf("image/webp"))
        // Only WebP is allowed, so the exported file must end in .webp, be non-empty and be shared
        // through the app's file provider.
        val output = runBlocking { renderer.export(content, metadata) }.getOrThrow()
        assertTrue(output.localPath!!.endsWith(".webp"))
        assertTrue(File(output.localPath!!).length() > 0)
        assertEquals("com.quadarix.bobbleapp.bobble.content.fileprovider", output.shareUri!!.authority)
        assertTrue(PopTextActionHandler.mPopTextUtil != null)
    }

    companion object {
        /**
         * Prefix of the asset URLs in the served JSON; serve writes the same paths relative to
         * data.
         */
        private const val CDN = "https://assets.cdn.example/"
    }
}
