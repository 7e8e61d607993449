/*
 * Exercises the sticker panel view in a Robolectric activity against a local file server and a
 * real sticker repository. setUp starts the server, removes every kept pack and the heads, and
 * builds a fresh activity, so each test begins with only the recents page. Tests then fill the
 * repository, open a panel with open, drive the main looper with frame or TestServer.waitFor, and
 * read pack order and selection through the pager's adapter. packIds moves the selection as it
 * reads, so a test that checks the current page does so before calling it.
 */
package com.quadarix.bobblesdk.content.ui.views

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.content.TordaRix
import app.content.adapter.StickerPagerAdapter
import app.content.adapter.StickerPanelTest.Companion.removeHeads
import app.content3.RxBusHolder
import app.contacts.AnalyticsTrackerTest.lastLabel
import app.ui.StickerShareListener
import appserver.AppServer
import com.quadarix.bobblesdk.content.model.api.ApiStickerPack
import com.quadarix.bobblesdk.content.model.pojo.BobbleStickerPack
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content.ui.R
import com.quadarix.bobblesdk.content.ui.StickerDialog
import com.quadarix.bobblesdk.content.ui.activities.BobbleStoreActivity
import com.quadarix.bobblesdk.content.ui.sdk.BobbleStickerView.StickerConfig
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobbleapp.TestServer
import metadata.ContentMetadata
import okhttp3.HttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import repository.StickerRepositoryImpl
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The sticker panel view: its packs and their order, sharing and saving stickers, the store and deleting packs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickerPackViewTest {

    private lateinit var data: File
    private val repository = StickerRepositoryImpl()
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        data = File(RuntimeEnvironment.getApplication().cacheDir, "server").apply { mkdirs() }
        AppServer.start(data)
        TestServer.clearFileProviderRoots()
        // fetchCachedPacks with null lists every kept pack, as the last test's check shows; each
        // one is removed so no pack carries over from an earlier test.
        repository.fetchCachedPacks(null).blockingGet().forEach { repository.removePack(it.id).blockingAwait() }
        removeHeads()
        // Built after the cleanup so a panel created on it loads from an empty store.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        AppServer.stop()
        TestServer.clearFileProviderRoots()
    }

    private fun apiFile(path: String) =
        File(data, HttpUrl.get(BobbleCoreSDK.crossAppInterface.baseUrl() + path).encodedPath()).apply { parentFile!!.mkdirs() }

    /**
     * Wraps a bare API pack with only id, name and the head flag set; the first test expects a
     * head pack to be placed after the others.
     */
    private fun pack(id: Int, requireUserHead: Boolean = false): TordaRix =
        BobbleStickerPack(ApiStickerPack(id, "Pack $id", requireUserHead = requireUserHead), false)

    /**
     * Each call makes a new panel and sets it as the activity's content, replacing any earlier
     * one; the config, with any deep link extras, is applied after the view is attached.
     */
    private fun open(config: StickerConfig = StickerConfig()): CustomStickerPackView {
        val view = CustomStickerPackView(activity, null)
        activity.setContentView(view)
        view.setViewConfig(config)
        return view
    }

    /**
     * Advances the main looper's clock by 100 ms so posted work and short delays on the UI thread
     * run.
     */
    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun pager(view: CustomStickerPackView): ViewPager = view.findViewById(R.id.viewPager)

    /** The ids of the packs on the pages after recents, each page selected in turn. */
    private fun packIds(view: CustomStickerPackView): List<Int> {
        val adapter = pager(view).adapter as StickerPagerAdapter
        // Page 0 is recents, so pages 1 to count minus 1 hold packs; with a count of 5 that is
        // pages 1 to 4.
        return (1 until adapter.count).map { page ->
            view.selectPage(page, false)
            frame()
            adapter.selectedId
        }
    }

    @Test
    fun panelPutsHeadPacksLastOpensTheFirstNewAutoPackThenDeepLinkAndDownloadedPacks() {
        // Two auto download packs are served; below, 31 is marked visited, 41 needs a head and 42
        // is a plain download, which gives four packs plus recents.
        apiFile("/stickerPacks/autoDownload").writeText("""{"stickerPacks":[{"id":31,"name":"Auto one"},{"id":32,"name":"Auto two"}]}""")
        repository.loadPacks("en_US").blockingGet()
        repository.markPackVisited(pack(31)).blockingAwait()
        repository.downloadPack(pack(41, requireUserHead = true)).blockingAwait()
        repository.downloadPack(pack(42)).blockingAwait()

        val view = open()
        // Five pages: recents, 31, 32, 42 and 41. The panel opens on page 2, pack 32, the first
        // auto pack not yet visited.
        TestServer.waitFor { pager(view).adapter?.count == 5 }
        frame()
        assertEquals(2, pager(view).currentItem)
        assertEquals(listOf(31, 32, 42, 41), packIds(view))

        // a deep link to a pack not kept yet: it is fetched, kept and opened
        apiFile("/stickerPacks/77/pack").writeText("""{"id":77,"name":"Party"}""")
        // The pack id reaches the view through the config's extras under deep_link_pack_id; the
        // wait also checks the fetched pack was stored under its name.
        val linked = open(StickerConfig(extras = Bundle().apply { putInt("deep_link_pack_id", 77) }))
        TestServer.waitFor { pager(linked).adapter?.count == 6 && repository.fetchCachedPacks("Party").blockingGet().size == 1 }
        frame()
        // Pack 77 is placed right after the auto packs, at page 3, and opened there.
        assertEquals(3, pager(linked).currentItem)
        assertEquals(listOf(31, 32, 77, 42, 41), packIds(linked))

        // a pack the store downloads: the panel reloads when its window has focus again and opens it
        repository.downloadPack(pack(43)).blockingAwait()
        RxBusHolder.instance.bus.send(pack(43))
        frame()
        linked.onWindowFocusChanged(true)
        TestServer.waitFor { pager(linked).adapter?.count == 7 }
        frame()
        assertEquals(43, (pager(linked).adapter as StickerPagerAdapter).selectedId)
    }

    private fun png(color: Int) = ByteArrayOutputStream().also {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    @Test
    fun tappedStickerIsRenderedForTheShareListenerLongTapSavesItAndWithoutAListenerItIsPreviewed() {
        // A single blue background layer, written at the path of the sticker's raw resources URL
        // so rendering can fetch it from the local server.
        ZipOutputStream(FileOutputStream(File(data, "stickers/70/raw.zip").apply { parentFile!!.mkdirs() })).use { out ->
            out.putNextEntry(ZipEntry("raw/background.png")); out.write(png(Color.BLUE))
        }
        val sticker = BobbleStaticContentSDK.getStickerFromJson(
            """{"id":70,"layers":["background"],"shareURL":"https://stickers.example/s/70","rawResourcesURL":"https://media.vendor.example/stickers/70/raw.zip"}""",
            null, null, null, "en_US", 3)
        val view = open()
        // Set from the listener, so it is read only after waitFor has seen it set.
        var shared: Pair<Uri, String?>? = null
        view.setStickerShareListener(object : StickerShareListener() {
            override fun onStickerShare(uri: Uri, shareText: String?): String? {
                shared = uri to shareText
                return null
            }
        })

        // false marks a plain tap: the sticker is rendered and handed to the listener as a file
        // provider URI with the sticker's shareURL as the share text.
        view.onStickerSelected(sticker, ContentMetadata(), false)
        TestServer.waitFor { shared != null }
        assertEquals(BobbleStaticContentSDK.fileProviderAuthority, shared!!.first.authority)
        assertEquals("https://stickers.example/s/70", shared!!.second)

        // true marks a long tap, which saves the sticker and shows a toast; the wait ends as soon
        // as any toast appears.
        view.onStickerSelected(sticker, ContentMetadata(), true)
        TestServer.waitFor { ShadowToast.getLatestToast() != null }
        assertEquals("Saved in gallery", ShadowToast.getTextOfLatestToast())

        view.setStickerShareListener(null)
        // With no listener a tap opens a StickerDialog preview straight away, with no wait needed.
        view.onStickerSelected(sticker, ContentMetadata(), false)
        assertEquals(StickerDialog::class.java, ShadowDialog.getLatestDialog().javaClass)
    }

    @Test
    fun storeButtonAndNextOnTheLastPackOpenTheStoreAndADeletedPackGoes() {
        repository.downloadPack(pack(42)).blockingAwait()
        repository.downloadPack(pack(43)).blockingAwait()
        val view = open()
        // Three pages: recents, 42 and 43.
        TestServer.waitFor { pager(view).adapter?.count == 3 }

        view.findViewById<View>(R.id.storeButton).performClick()
        assertEquals(BobbleStoreActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(BobbleCoreSDK.getCurrentPackageName(false), lastLabel("sticker_pack_store_icon_clicked").getString("package_name"))
        // Page 2 is the last pack, 43, so next has no pack to move to and opens the store.
        view.selectPage(2, false)
        view.onNextPack()
        assertEquals(BobbleStoreActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Deleting asks for confirmation first; only the dialog's positive button removes 42,
        // which leaves two pages, keeps 43 alone and logs the deleted id.
        view.onDeleteSticker(42, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestServer.waitFor { pager(view).adapter?.count == 2 }
        assertEquals(listOf(43), repository.fetchCachedPacks(null).blockingGet().map { it.id })
        assertEquals(42, lastLabel("sticker_pack_deleted").getInt("pack_id"))
    }
}
