/*
 * Builds static stickers from layered PNGs zipped under the local AppServer, renders them in a
 * BobbleContentView with a saved current head and user text, and checks the drawn pixels, the
 * share Uri, the recents list, logged events and share counts. Native graphics mode gives real
 * bitmap pixels, so colours can be read back. Each test starts the server in cacheDir/server and
 * clears the file-provider roots before and after. Impressions are counted from the content SDK's
 * logged events, per sticker id.
 */
package sticker

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.ViewGroup
import app.content.ContentItem
import app.content2.ContentManagerImpl
import app.content3.ContentShareHelper
import app.content.adapter.StickerPanelTest
import appserver.AppServer
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.TestServer
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.model.pojo.RecentSticker
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content.sdk.ContentPreviewView
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.torvirel.database.HeadDB
import com.quadarix.bobblesdk.torvirel.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.torvirel.model.db.HeadCharacter
import com.quadarix.bobblesdk.torvirel.model.db.HeadData
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import metadata.ContentMetadata
import output.BaseContentOutput
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Static stickers drawn with the current head and the text, shared from the content view, and their previews. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickerRenderingTest {

    private lateinit var data: File

    @Before
    fun startServer() {
        data = File(RuntimeEnvironment.getApplication().cacheDir, "server").apply { mkdirs() }
        AppServer.start(data)
        TestServer.clearFileProviderRoots()
    }

    @After
    fun stopServer() {
        AppServer.stop()
        TestServer.clearFileProviderRoots()
        // Heads saved by makeCurrentHead are removed, so the current head does not reach the next
        // test.
        StickerPanelTest.removeHeads()
    }

    /** A 100x100 image, clear but for the given colour inside left..right x top..bottom. */
    private fun png(color: Int, left: Int = 0, top: Int = 0, right: Int = 100, bottom: Int = right, size: Int = 100): ByteArray {
        // The canvas is size by size; only x from left to right − 1 and y from top to bottom − 1
        // get the colour, and the rest stays transparent. bottom defaults to right, so png(RED,
        // 70, 0, 100, 60) fills x 70–99 and y 0–59.
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        for (x in left until right) for (y in top until bottom) bitmap.setPixel(x, y, color)
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    private fun sticker(id: Int, layers: Map<String, ByteArray>, extra: String = ""): BobbleSticker {
        // Each layer goes into the zip as raw/<name>.png, and the zip is written at
        // stickers/<id>.zip, the path of rawResourcesURL.
        ZipOutputStream(FileOutputStream(File(data, "stickers/$id.zip").apply { parentFile!!.mkdirs() })).use { out ->
            layers.forEach { (name, bytes) -> out.putNextEntry(ZipEntry("raw/$name.png")); out.write(bytes) }
        }
        // Only names without an underscore are listed as layers, so character_mask and
        // character_alpha are zipped but not listed; extra is spliced in after rawResourcesURL and
        // must start with a comma.
        val json = """{"id":$id,"isHeadSupported":true,"layers":${layers.keys.filter { "_" !in it }.map { "\"$it\"" }},
            "rawResourcesURL":"https://media.vendor.example/stickers/$id.zip"$extra}"""
        return BobbleStaticContentSDK.getStickerFromJson(json, null, null, null, "en_IN", 3) as BobbleSticker
    }

    /** Saves a head in the head store and makes it the current one. */
    private fun makeCurrentHead(context: Context) {
        // The head image is 8 by 8 and all yellow, since right = 8 fills every column and bottom
        // defaults to 8.
        val image = File(context.filesDir, "head.png").apply { writeBytes(png(Color.YELLOW, right = 8, size = 8)) }.path
        val head = CombinedHeadModel(HeadCharacter(name = "Me", gender = "male", headSource = HeadSource.SELF),
            listOf(HeadData(headId = "head-4", bobbleType = 2101, headPath = image, faceTone = "#FFCC99")))
        HeadDB.getInstance().headDao().saveCombinedHead(head)
        // The switch to the new current head may land later, so the wait polls isCurrentHead.
        BobbleHeadSDK.headManager.setCurrentHead(head.headCharacter.id)
        TestServer.waitFor { BobbleHeadSDK.headManager.isCurrentHead(head.headCharacter.id) }
    }

    private fun contentView(): BobbleContentView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return BobbleContentView(activity, null).also {
            // A fixed size of 200 by 200 gives the view a layout to draw into.
            activity.setContentView(it, ViewGroup.LayoutParams(200, 200))
            // Each view gets a fresh rendering context, which the preview test later disposes.
            it.contentRenderingContext = BobbleStaticContentSDK.newContentRenderingInstance()
        }
    }

    @Test
    fun stickerIsDrawnWithTheCurrentHeadAndTextAndSharedFromItsView() = runBlocking {
        val sticker = sticker(
            81, linkedMapOf(
                "background" to png(Color.BLUE),
                "face" to png(Color.GRAY, 20, 10, 60, 50),
                "character" to png(Color.BLACK),
                "character_mask" to png(Color.RED, 70, 0, 100, 60),
                "character_alpha" to png(Color.WHITE),
                "text" to png(Color.GREEN)
            ),
            ""","useUserProvidedText":true,
            "customHeadDetails":{"maskImageTemplateColors":["#FF0000"],"maskImageReplacementColors":["#00FF00"]},
            "customTextDetails":{"position":{"x":0,"y":60,"width":60,"height":40},"originalHeight":100,"font":{"size":40}}"""
        )
        val view = contentView()
        val results = mutableListOf<Result<BaseContentOutput>>()
        // The result of each click, success or failure, is collected.
        view.setContentClickListener { results += it }

        makeCurrentHead(view.context)
        // inputText "Hi" is the user text that useUserProvidedText lets the sticker draw.
        view.setContent(sticker, ContentMetadata(inputText = "Hi"))
        view.performClick()
        TestServer.waitFor { results.isNotEmpty() }

        val output = results.single().getOrThrow()
        assertEquals(BobbleStaticContentSDK.fileProviderAuthority, output.shareUri!!.authority)
        val image = File(output.localPath!!).inputStream().use(BitmapFactory::decodeStream)
        // The face layer covers x 20–59 and y 10–49, and at (40, 30) it must show the yellow head.
        assertEquals(Color.YELLOW, image.getPixel(40, 30))
        // (85, 30) lies in the red mask area, x 70–99 and y 0–59, and is expected to take the
        // head's faceTone.
        assertEquals(Color.parseColor("#FFCC99"), image.getPixel(85, 30))
        // (10, 5) lies outside both the face and the mask, and is expected to show the blue
        // background.
        assertEquals(Color.BLUE, image.getPixel(10, 5))
        // The text box spans x 0–59 and y 60–99 (y 60 plus height 40), and some pixel in it must
        // be black, while the square to its right, x and y 60–99, must stay all blue.
        assertTrue((60 until 100).any { y -> (0 until 60).any { x -> image.getPixel(x, y) == Color.BLACK } })
        assertTrue((60 until 100).all { y -> (60 until 100).all { x -> image.getPixel(x, y) == Color.BLUE } })

        // The first emission of the content packs is read, and the shared sticker must appear in
        // recents with the head's id.
        val recents = ContentManagerImpl.observeContentPacks().first().filterIsInstance<RecentSticker>()
        assertTrue(recents.any { it.recentStickersModel.stickerId == 81 && it.recentStickersModel.contentEventParams.headId == "head-4" })
        // The logged event JSON must carry the user text as otf_text.
        assertTrue(logged("sticker_shared").any { "\"otf_text\":\"Hi\"" in it.getString("event") })

        ContentShareHelper.shareContent(output.sourceContent)
        val app = BobbleApp.getInstance()
        val shares = app.getSharedPrefs(app, "content_share_prefs", Context.MODE_PRIVATE)
        // After the helper's share, shared_count_81 is expected to be 1.
        assertEquals(1, shares.getInt("shared_count_81", 0))
    }

    /** The logged events of the content SDK with that action (their labels are the event names). */
    private fun logged(action: String) = StickerPanelTest.loggedEvents(data).filter { it.optString("action") == action }

    /**
     * One impressions event may list several stickers. Splitting on "sticker_id":82, gives one
     * more piece than there are matches, so size − 1 counts them, and the counts are summed over
     * all events.
     */
    private fun impressionsOf(id: Int) =
        logged("sticker_impressions").sumOf { it.getString("event").split("\"sticker_id\":$id,").size - 1 }

    @Test
    fun previewShowsTheStickerAndLogsOneImpressionPerVisibleBind() {
        val sticker = sticker(82, linkedMapOf("background" to png(Color.MAGENTA)))
        val view = contentView()
        val renderer = view.contentRenderingContext
        // Binds the sticker, then waits until the preview's bitmap shows magenta, the loaded
        // background, at (1, 1).
        fun bindAndLoad() {
            view.setContent(sticker, null)
            val preview = view.getChildAt(0) as ContentPreviewView
            TestServer.waitFor { (preview.drawable as? BitmapDrawable)?.bitmap?.getPixel(1, 1) == Color.MAGENTA }
        }

        bindAndLoad()
        // Idling lets the first bind's pending work run before the sticker is bound again.
        shadowOf(Looper.getMainLooper()).idle()
        bindAndLoad()
        // The view is INVISIBLE before the third bind, so that bind is expected to log nothing.
        view.visibility = android.view.View.INVISIBLE
        bindAndLoad()
        // The context is disposed before counting, and the two visible binds must give exactly two
        // impressions.
        renderer.dispose()
        assertEquals(2, impressionsOf(82))
    }
}
