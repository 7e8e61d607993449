/*
 * Drives the sticker panel's StickerPagerAdapter inside a real ViewPager in a Robolectric
 * activity. A local AppServer serves sticker lists and images from the app's cache folder. The
 * helpers write API responses under the path the SDK's base URL resolves to, open the pager,
 * select pages and let frames pass on the main looper. They then send touches to the grid cells.
 * Each listener callback is recorded as a short string in calls, so each test can check the exact
 * order. Head data is cleared after each test because it outlives a Robolectric test, and logged
 * analytics are read both from the queue and from the server's upload file.
 */
package app.content.adapter

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.content.ContentItem
import app.content.TordaRix
import app.heads2.HeadStore
import app.repository.LogEventsRepository
import app.tordarix.LoginListener
import app.tordarix.PackItemFactory
import app.torvirel.TorviRelPrefs
import app.ui.ContentItemFactory
import app.util.AnimationTypes.RenderSource
import appserver.AppServer
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobblesdk.content.model.db.ContentEventParams
import com.quadarix.bobblesdk.content.model.db.RecentStickersModel
import com.quadarix.bobblesdk.content.model.pojo.RecentSticker
import com.quadarix.bobbleapp.TestServer
import com.quadarix.bobblesdk.content.model.api.ApiStickerPack
import com.quadarix.bobblesdk.content.model.pojo.BobbleStickerPack
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content.ui.R
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.torvirel.database.HeadDB
import com.quadarix.bobblesdk.torvirel.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.torvirel.model.db.HeadCharacter
import com.quadarix.bobblesdk.torvirel.model.db.HeadData
import com.quadarix.bobblesdk.core.views.BobbleErrorView
import metadata.ContentMetadata
import okhttp3.HttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import repository.StickerRepositoryImpl
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

/** The sticker panel: pack pages, recents, error and retry, and the items put among the stickers. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickerPanelTest {

    /**
     * The folder the server answers from. It is set in startServer and passed to loggedEvents.
     */
    private lateinit var data: File
    /**
     * Callbacks in arrival order. Tests compare the whole list, so an extra or reordered callback
     * fails them.
     */
    private val calls = mutableListOf<String>()

    /**
     * One object acts as both the grid listener and the recent sticker listener, so every callback
     * goes to the same list.
     */
    private val listener = object : ContentGridAdapter.ContentGridListener, RecentStickerAdapter.RecentStickerListener {
        override fun onContentReady() { calls += "contentReady" }
        override fun onSelectedPackChanged(packId: Int) { calls += "pack $packId" }
        // Records the sticker id and the long-tap flag. In the tests below a double tap is the one
        // recorded as true.
        override fun onStickerSelected(sticker: ContentItem, data: ContentMetadata, longTap: Boolean) { calls += "selected ${sticker.id} $longTap" }
        override fun onNextPack() { calls += "next" }
        // Only the pack position is recorded; the sticker position is left out.
        override fun onDeleteSticker(packPosition: Int, position: Int) { calls += "delete $packPosition" }
        override fun onStickerClicked(sticker: ContentItem, metadata: ContentMetadata, saveToDevice: Boolean) { calls += "recent ${sticker.id} $saveToDevice" }
        override fun onStickerRemoved(sticker: ContentItem) { calls += "removed ${sticker.id}" }
    }

    @Before
    fun startServer() {
        // Under the application's cache dir rather than a TemporaryFolder.
        data = File(RuntimeEnvironment.getApplication().cacheDir, "server").apply { mkdirs() }
        AppServer.start(data)
    }

    @After
    fun stopServer() {
        AppServer.stop()
        // Heads are removed after every test, whichever test made them.
        removeHeads()
    }

    private fun apiFile(path: String) =
        File(data, HttpUrl.get(BobbleCoreSDK.crossAppInterface.baseUrl() + path).encodedPath()).apply { parentFile!!.mkdirs() }

    private fun png(color: Int) = ByteArrayOutputStream().also {
        // An 8x8 PNG in a single colour, enough for the image views to load a real image.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    private fun serveStickers(packId: Int, vararg ids: Int) {
        // Each image is written under stickers/ to match the path part of the sticker's
        // rawResourcesURL given below.
        ids.forEach { File(data, "stickers/$it.png").apply { parentFile!!.mkdirs() }.writeBytes(png(Color.RED)) }
        // joinToString builds the response body, e.g. ids 51 and 52 give a stickers array of two
        // objects, each holding its id and image URL.
        apiFile("/stickerPacks/$packId/stickers").writeText(ids.joinToString(",", """{"stickers":[""", "]}") {
            """{"id":$it,"rawResourcesURL":"https://media.vendor.example/stickers/$it.png"}"""
        })
    }

    private fun pack(id: Int, name: String, requireUserHead: Boolean = false): TordaRix =
        BobbleStickerPack(ApiStickerPack(id, name, requireUserHead = requireUserHead), false)

    private fun open(packs: List<TordaRix>, recents: List<ContentItem> = emptyList(), config: StickerPagerAdapter.PagerConfig = config()): ViewPager {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Page 0 is the recent tab and each pack follows it, so a limit of packs.size keeps every
        // page alive from any position. The tests then reach pages with getChildAt(position).
        val pager = ViewPager(activity).apply { id = View.generateViewId(); offscreenPageLimit = packs.size }
        activity.setContentView(pager)
        // Packs and recents are handed over as new mutable lists, so the adapter's edits, such as
        // removing a recent sticker, leave the caller's lists untouched.
        val adapter = StickerPagerAdapter(activity, StickerRepositoryImpl(), packs.toMutableList(), listener, recents.toMutableList(),
            true, listener, ContentMetadata(), BobbleStaticContentSDK.newContentRenderingInstance(), config)
        // Marked visible before it is attached. The looper is then drained, so the first pages are
        // built before the test reads them.
        adapter.setVisible(true)
        pager.adapter = adapter
        shadowOf(Looper.getMainLooper()).idle()
        return pager
    }

    /**
     * Each call builds a new config, so the head cache one test adds does not leak into another.
     */
    private fun config() = StickerPagerAdapter.PagerConfig().apply { maxRecycled = 3 }

    private fun page(pager: ViewPager, position: Int): ViewGroup {
        (pager.adapter as StickerPagerAdapter).selectPosition(position)
        pager.setCurrentItem(position, false)
        frame()
        return pager.getChildAt(position) as ViewGroup
    }

    /** Lets a frame pass, in which the screen is laid out and drawn. */
    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun grid(page: ViewGroup): RecyclerView = page.requireViewById(R.id.stickers_pager)

    private fun waitForGrid(page: ViewGroup): ContentGridAdapter {
        // Waits until the grid is shown and has at least one row, then lets one more frame pass so
        // the rows are bound before they are read.
        TestServer.waitFor { grid(page).visibility == View.VISIBLE && grid(page).childCount > 0 }
        frame()
        return grid(page).adapter as ContentGridAdapter
    }

    private fun tap(view: View, twice: Boolean = false) {
        // A double tap sends two down-up pairs 50 ms apart. A single tap waits 400 ms after its
        // pair, longer than Android's 300 ms double-tap timeout, so it is not taken as half of a
        // double tap.
        repeat(if (twice) 2 else 1) {
            // Both events share one down time, and the up is stamped 10 ms later, which makes a
            // short press.
            val time = SystemClock.uptimeMillis()
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(if (twice) 50 else 400))
        }
        // A final 400 ms lets a pending single-tap callback run before the test checks calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    private fun rowTypes(adapter: ContentGridAdapter) = (0 until adapter.itemCount).map(adapter::getItemViewType)

    @Test
    fun packPagesShowTheirStickersAndAFailedPageRetries() {
        serveStickers(5, 51, 52)
        // Pack 6 has no sticker list served yet, so its page fails until the retry.
        val pager = open(listOf(pack(5, "Love"), pack(6, "Party")))

        val first = page(pager, 1)
        val adapter = waitForGrid(first)
        // Row view types in order, as shown by the checks: 2 is the title row ("Love"), 1 is a
        // sticker, and 3 is the footer holding delete_pack. Two stickers give 2, 1, 1, 3.
        assertEquals(listOf(2, 1, 1, 3), rowTypes(adapter))
        val rows = grid(first)
        assertEquals("Love", (rows.getChildAt(0) as TextView).text.toString())
        tap(rows.getChildAt(1).requireViewById<BobbleContentView>(R.id.sticker_images))
        // The double tap on the second sticker is reported as selected with longTap true.
        tap(rows.getChildAt(2).requireViewById<BobbleContentView>(R.id.sticker_images), twice = true)
        rows.getChildAt(3).requireViewById<View>(R.id.delete_pack).performClick()
        // pack 5 comes first, from selecting the page, and is followed by the taps in the order
        // they were made.
        assertEquals(listOf("pack 5", "selected 51 false", "selected 52 true", "delete 5"), calls)

        val second = page(pager, 2)
        // On the failed page, the error view's child 1 holds the message and child 3 the retry
        // button.
        val error = second.requireViewById<BobbleErrorView>(R.id.error_view)
        TestServer.waitFor { error.visibility == View.VISIBLE }
        assertEquals("Something went wrong", (error.getChildAt(1) as TextView).text.toString())
        // Served only now, so the retry click finds the list that was missing before.
        serveStickers(6, 61)
        (error.getChildAt(3) as Button).performClick()
        // One sticker gives title, sticker and footer, and the error view is hidden again.
        assertEquals(listOf(2, 1, 3), rowTypes(waitForGrid(second)))
        assertEquals(View.GONE, error.visibility)
    }

    private fun longPress(view: View) {
        // The press is held for 700 ms of looper time, past the platform's long-press timeout,
        // before it is lifted.
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 700, MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A recent sticker whose image file is written under the server folder. localId is set to the
     * id, and the recorded callbacks use that id.
     */
    private fun recent(id: Int) = RecentSticker(RecentStickersModel(id, File(data, "recent$id.png").apply { writeBytes(png(Color.BLUE)) }.path,
        ContentEventParams()).apply { localId = id })

    @Test
    fun recentTabSharesSavesAndRemovesItsStickers() {
        val pager = open(listOf(pack(5, "Love")), listOf(recent(1), recent(2)))
        val adapter = pager.adapter as StickerPagerAdapter
        val rows = pager.getChildAt(0).requireViewById<RecyclerView>(R.id.stickers_pager)
        // Cells are found by index, so after a removal the later cells shift down by one.
        fun cell(index: Int) = rows.getChildAt(index).requireViewById<BobbleContentView>(R.id.sticker_images)

        // A single tap reports saveToDevice false and a double tap reports true. A long press
        // followed by a tap removes the sticker, and only the tap adds a callback.
        tap(cell(0))
        tap(cell(1), twice = true)
        longPress(cell(1))
        tap(cell(1))
        assertEquals(listOf("recent 1 false", "recent 2 true", "removed 2"), calls)
        // Only sticker 1 is left in the recent grid.
        assertEquals(1, rows.adapter!!.itemCount)

        // A long press on the remaining sticker with no tap after it. The first hasRecent call is
        // then expected to answer true and the next one false, so the two asserts must stay in
        // this order.
        longPress(cell(0))
        assertEquals(true, adapter.hasRecent())
        assertEquals(false, adapter.hasRecent())
    }

    @Test
    fun packPagesCarryThePromoImageAndTheLockedPackCardUntilAHeadIsMadeAndNoAd() {
        serveStickers(5, 51, 52)
        serveStickers(7, 71)
        val packs = listOf(pack(5, "Love"), pack(7, "Faces", requireUserHead = true))
        // Heads are cleared first, so the Faces pack starts locked.
        removeHeads()
        // Supplies the promo image URL that the image_url of both promo events is checked against.
        BobbleCoreSDK.handleUserConfig(JSONObject("""{"headCreationPromoImages":{"en":"https://media.vendor.example/promo.png"}}"""))
        // An ad position of 1 is set for keyboard stickers, yet the row types checked below
        // contain no ad row.
        BobbleApp.getInstance().bobblePreferences.contentAdPosition(RenderSource.KEYBOARD, "stickers").set(1)
        val config = config().apply {
            headCache = PackItemFactory(object : LoginListener {}, RenderSource.KEYBOARD, "stickers", null, "kb_sticker_screen")
                .apply { callbacks = object : ContentItemFactory.PositionMatcher {
                    // The matcher indexes packs directly, so position 1 (Faces, which requires a
                    // head) is occupied and position 0 is not.
                    override fun isOccupied(position: Int) = packs[position].isRequireUserHead
                } }
        }
        val pager = open(packs, config = config)

        val free = page(pager, 1)
        val freeRows = waitForGrid(free)
        // The free pack gets a promo row, type 4, before the footer: title, two stickers, promo,
        // footer.
        assertEquals(listOf(2, 1, 1, 4, 3), rowTypes(freeRows))
        val promo = grid(free).getChildAt(3).requireViewById<View>(com.quadarix.bobbleapp.R.id.packImage)
        // The screen is laid out and drawn again, with the promo on it.
        promo.requestLayout()
        // Lets a frame pass so the promo is laid out and drawn before it is clicked.
        frame()
        promo.performClick()
        assertEquals(null, free.findViewWithTag<View>("locked_view"))

        val locked = page(pager, 2)
        // The locked pack shows title, its single sticker and footer, with the locked card found
        // by its tag.
        assertEquals(listOf(2, 1, 3), rowTypes(waitForGrid(locked)))
        locked.findViewWithTag<View>("locked_view").requireViewById<View>(com.quadarix.bobbleapp.R.id.createHeadButton).performClick()
        // contentReady follows each pack selection once its grid has loaded. The promo and
        // create-head clicks add no callbacks.
        assertEquals(listOf("pack 5", "contentReady", "pack 7", "contentReady"), calls)
        listOf("sticker_pack_promo_viewed", "sticker_pack_promo_clicked").forEach { name ->
            val label = loggedEvents(data).single { it.getString("event") == name }.getString("label")
            assertEquals("https://media.vendor.example/promo.png", JSONObject(label).getString("image_url"))
        }

        // Saving a head made from the user's own photo is expected to unlock the pack and drop the
        // promo from the free page. Both changes are waited for because they arrive
        // asynchronously.
        val head = File(data, "head.png").apply { writeBytes(png(Color.YELLOW)) }.path
        HeadDB.getInstance().headDao().saveCombinedHead(CombinedHeadModel(
            HeadCharacter(name = "Me", gender = "male", headSource = HeadSource.SELF), listOf(HeadData(bobbleType = 2101, headPath = head))))
        TestServer.waitFor { rowTypes(freeRows) == listOf(2, 1, 1, 3) && locked.findViewWithTag<View>("locked_view") == null }
    }

    companion object {
        /**
         * The head store's database, HeadStore's counts and the head module's preferences outlive a
         * Robolectric test: no head made in one may stay for the next.
         */
        fun removeHeads() {
            // Clears every table in the head database and resets the created flag. It then waits
            // for HeadStore's count to reach zero, since that count changes after the tables do.
            HeadDB.getInstance().clearAllTables()
            TorviRelPrefs.setHeadCreated(false)
            TestServer.waitFor { HeadStore.totalHeadCount == 0 }
        }

        /** The events the app has logged: those still queued and those it has uploaded to the server. */
        fun loggedEvents(data: File): List<JSONObject> {
            // Each line of the upload file is one upload body whose events field is a JSON array
            // string. A missing file gives no uploaded events.
            val uploaded = File(data, "v4/logs/events.jsonl").takeIf { it.exists() }?.readLines().orEmpty()
                .map { JSONArray(JSONObject(it).getString("events")) }
                .flatMap { events -> List(events.length(), events::getJSONObject) }
            // Uploaded events come first, followed by the events still queued.
            return uploaded + LogEventsRepository.getDao().loadAll().map { JSONObject(it.eventJson) }
        }
    }
}
