/*
 * Drives the static sticker content end to end against a local file server: each test writes the
 * files the server answers under data, calls the content SDK and checks what it stores or renders.
 * A sticker built from JSON is exported through a rendering instance, and the result is checked
 * for cache state, pixels, recents and sharing. The other tests check that pack sync for a locale
 * keeps the auto download packs, and how the user config fills FeatureConfig. Each test needs
 * startServer to have run first, since every request the SDK makes is answered from data.
 */
package com.quadarix.bobblesdk.content.sdk

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import app.content2.ContentManagerImpl
import appserver.AppServer
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.model.pojo.CacheStatus
import com.quadarix.bobblesdk.content.model.pojo.ContentOutput
import com.quadarix.bobblesdk.content.model.pojo.RecentSticker
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import metadata.ContentMetadata
import okhttp3.HttpUrl
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import prefs.FeatureConfig
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The static sticker content: export and share, recents, pack sync and the user config. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickerContentTest {

    private lateinit var data: File

    @Before
    fun startServer() {
        data = File(RuntimeEnvironment.getApplication().cacheDir, "server").apply { mkdirs() }
        // Started before every test so each request is answered from files under data; stopServer
        // stops it again after the test.
        AppServer.start(data)
    }

    @After
    fun stopServer() {
        AppServer.stop()
    }

    /** The server file that answers a path under the content API's base URL. */
    private fun apiFile(path: String) =
        File(data, HttpUrl.get(BobbleCoreSDK.crossAppInterface.baseUrl() + path).encodedPath()).apply { parentFile!!.mkdirs() }

    /**
     * Encodes a size by size square of one colour as lossless PNG bytes, so any decoded pixel
     * gives back exactly that colour.
     */
    private fun png(color: Int, size: Int = 8): ByteArray {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    @Test
    fun stickerIsDrawnFromItsLayersSharedAndKeptInRecents() = runBlocking {
        // The zip sits under data at the path part of the sticker's rawResourcesURL, and holds one
        // PNG under raw/ for each name in layers.
        val zip = File(data, "stickers/7/raw.zip").apply { parentFile!!.mkdirs() }
        ZipOutputStream(FileOutputStream(zip)).use { out ->
            out.putNextEntry(ZipEntry("raw/background.png")); out.write(png(Color.BLUE))
            // The character is 4 pixels wide against the background's 8, so the checks below
            // expect (1,1) to fall inside the character and (6,6) outside it, on the blue
            // background.
            out.putNextEntry(ZipEntry("raw/character.png")); out.write(png(Color.GREEN, 4))
        }
        val json = """{"id":7,"layers":["background","character"],"rawResourcesURL":"https://media.vendor.example/stickers/7/raw.zip"}"""
        val sticker = BobbleStaticContentSDK.getStickerFromJson(json, null, null, null, "en_IN", 3) as BobbleSticker
        val renderer = BobbleStaticContentSDK.newContentRenderingInstance()

        val output = renderer.export(sticker, null).getOrThrow() as ContentOutput

        // The first export has nothing cached and must render, while the same export repeated
        // below must report HIT.
        assertEquals(CacheStatus.MISS, output.cacheStatus)
        val image = File(output.localPath!!).inputStream().use(BitmapFactory::decodeStream)
        assertEquals(Color.GREEN, image.getPixel(1, 1))
        assertEquals(Color.BLUE, image.getPixel(6, 6))
        // The first emission of the packs flow is expected to already hold the exported sticker as
        // a recent entry with id 7.
        val recents = ContentManagerImpl.observeContentPacks().first()
        val recent = recents.first { it is RecentSticker && it.recentStickersModel.stickerId == 7 }
        assertEquals(CacheStatus.HIT, (renderer.export(sticker, null).getOrThrow() as ContentOutput).cacheStatus)

        // The recent entry, not the sticker, is exported with only WebP allowed, to check that a
        // recent can be shared in the requested type through the SDK's file provider.
        val shared = renderer.export(recent, ContentMetadata(supportedMimeTypes = listOf("image/webp"))).getOrThrow()
        assertEquals("image/webp", shared.mimeType)
        assertEquals(BobbleStaticContentSDK.fileProviderAuthority, shared.shareUri!!.authority)
        assertEquals(Color.GREEN, File(shared.localPath!!).inputStream().use(BitmapFactory::decodeStream).getPixel(1, 1))
    }

    @Test
    fun autoDownloadPacksOfTheLocaleAreStored() = runBlocking {
        // This file answers the auto download request for the locale; pack 31 is the one the sync
        // must keep and flag as auto downloaded.
        apiFile("/stickerPacks/autoDownload").writeText("""{"stickerPacks":[{"id":31,"name":"Love","isHeadSupported":true}]}""")

        val packs = ContentManagerImpl.fetchContentPacks("en_IN").getOrThrow()

        val pack = packs.single { it.id == 31 }
        assertEquals("Love", pack.name)
        assertTrue(pack.isAutoDownloaded)
    }

    @Test
    fun userConfigSetsTheHeadShareStickersAndClearsNullSettings() {
        // The string "null" is sent for disableStickerAccessories and the last check expects it
        // kept as an empty string, while the two numeric ids are kept one per gender.
        BobbleCoreSDK.handleUserConfig(JSONObject(
            """{"headShareMaleStickerId":12,"headShareFemaleStickerId":13,"disableStickerAccessories":"null"}"""
        ))

        val config = FeatureConfig.getInstance()
        assertEquals(12, config.getStickerId(Gender.MALE))
        assertEquals(13, config.getStickerId(Gender.FEMALE))
        assertEquals("", config.disableStickerAccessories)
    }
}
