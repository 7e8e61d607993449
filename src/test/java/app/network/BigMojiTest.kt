package app.network

import android.content.Intent
import android.graphics.Bitmap
import android.os.BatteryManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.ime.EmojiCacheManager
import app.prefs.EmojiStickerPrefs
import app.repository.CachedFileStore
import app.util.ImageSaver
import appserver.AppServer
import com.quadarix.bobbleapp.TestServer
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import java.io.ByteArrayOutputStream
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The emoji-as-sticker config is fetched and stored, its sounds and WebPs downloaded, and the queued
 * BigMojiAnimationWorker downloads the images, animations and watermarks and renders the animated
 * big emojis.
 */
@RunWith(RobolectricTestRunner::class)
class BigMojiTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var data: File

    @Before
    fun setUp() {
        data = folder.newFolder()
        AppServer.start(data)
        EmojiStickerPrefs.getInstance().editor.clear().commit()
        CachedFileStore.getDao().deleteAll()
    }

    @After
    fun tearDown() = AppServer.stop()

    private fun serve(path: String, bytes: ByteArray) = File(data, path).apply { parentFile!!.mkdirs() }.writeBytes(bytes)

    private fun png(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    private fun localPath(url: String) = CachedFileStore.findByUrl(CDN + url)?.filePath

    @Test
    fun configIsStoredAndTheWorkerRendersTheAnimations() {
        for (file in listOf("emoji/smile.png", "emoji/smile.gif", "emoji/smile.webp", "wm/brand.png")) serve(file, png())
        for (file in listOf("emoji/big.mp3", "emoji/send.mp3")) serve(file, file.toByteArray())
        val images = """[{"emojis":["😀"],"url":"${CDN}emoji/smile.png","gifURL":"${CDN}emoji/smile.gif","webpURL":"${CDN}emoji/smile.webp"}]"""
        val watermarks = """[{"code":"brand","placements":[{"url":"${CDN}wm/brand.png","left":0.8,"top":0.9,"width":60}]}]"""
        TestServer.validateNetwork()
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING))

        serve("v4/emojiStickers", """{"images":$images,"watermarks":$watermarks,
            "sounds":[{"emojis":["😀"],"enlargeAudioURL":"${CDN}emoji/big.mp3","sendAudioURL":"${CDN}emoji/send.mp3"}]}""".toByteArray())

        // The app's start runs the updaters too: a forced update is skipped while that one is under way.
        // None is forced once the config is in: its work would be queued again as the test ends.
        TestServer.waitFor {
            if (EmojiStickerPrefs.getInstance().lastApiCalledTime == 0L) BigmojiSDK.runPeriodicUpdaters(true)
            EmojiStickerPrefs.getInstance().lastApiCalledTime > 0
        }

        val work = { WorkManager.getInstance(context).getWorkInfosForUniqueWork("EmojiCreatorWorkManager").get() }
        TestServer.waitFor { work().singleOrNull()?.state == WorkInfo.State.SUCCEEDED }
        assertEquals(JSONArray(images).toString(), EmojiStickerPrefs.getInstance().pictureAndCorrespondingEmojis)
        assertEquals(JSONArray(watermarks).toString(), EmojiStickerPrefs.getInstance().watermarkAndCorrespondingEmojis)
        // Sounds and WebPs are downloaded at once, each into its folder, named after its url.
        assertEquals("emoji/big.mp3", File(localPath("emoji/big.mp3")!!).readText())
        assertTrue(localPath("emoji/send.mp3")!!.endsWith("/resources/emojiSoundsForSticker/SoundForEmojissend.mp3"))
        assertTrue(localPath("emoji/smile.webp")!!.endsWith("/resources/emojiWebPsForSticker/WebPForEmojissmile.webp"))
        // The worker downloads the images, animations and watermarks...
        assertTrue(localPath("emoji/smile.png")!!.endsWith("/resources/emojiImagesForSticker/ReplacedImagesForEmojissmile.png"))
        val animation = localPath("emoji/smile.gif")!!
        assertTrue(localPath("wm/brand.png")!!.endsWith("/resources/EmojiStickerWatermark/EmojiAsStickerWaterMarkbrand.png"))
        val cache = EmojiCacheManager.getInstance()
        assertEquals(animation, cache.animatedEmojiPaths["😀"])
        assertEquals(localPath("emoji/smile.webp"), cache.fileEmojiPaths["😀"])
        assertEquals("😀", cache.emojiTexts[animation])
        // ...and renders each animation, with the watermark that names no emoji.
        val rendered = File(ImageSaver.getDirectory(context, "resources", "emojiAnimationsWhatsapp")).listFiles()!!.toList()
        assertEquals(1, rendered.size)
        assertTrue(rendered[0].name.endsWith("_brand.webp"))
        assertTrue(rendered[0].length() > 0)
    }

    companion object {
        private const val CDN = "https://assets.cdn.example/"
    }
}
