/*
 * Drives the stickers tab of MainActivity under Robolectric, against an AppServer started on a
 * directory under the app's cache. A test can write a response into that directory at a URL's
 * encoded path. Each test downloads packs through StickerRepositoryImpl, opens the activity on the
 * stickers tab and finds the tab's views through TabViews. It then clicks or types, and checks
 * visibility, drawables, logged labels and the next started activity. setUp clears cached packs,
 * heads and MainActivity's static deep-link fields, because these outlive a single test.
 * Background work is awaited with TestServer.waitFor or by idling the main looper.
 */
package app.heads

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.content.TordaRix
import app.content.adapter.StickerPanelTest.Companion.removeHeads
import app.contacts.AnalyticsTrackerTest.lastLabel
import appserver.AppServer
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.TestServer
import com.quadarix.bobbleapp.activities.CloudLoginActivity
import com.quadarix.bobbleapp.activities.MainActivity
import com.quadarix.bobblesdk.content.model.api.ApiStickerPack
import com.quadarix.bobblesdk.content.model.pojo.BobbleStickerPack
import com.quadarix.bobblesdk.content.ui.activities.BobbleStoreActivity
import com.quadarix.bobblesdk.content.ui.sdk.BobbleStickerView
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.torvirel.activity.TorviRelActivity
import com.quadarix.bobblesdk.torvirel.custom.ChooseHeadViewImpl
import com.quadarix.bobblesdk.torvirel.database.HeadDB
import com.quadarix.bobblesdk.torvirel.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.torvirel.model.db.HeadCharacter
import com.quadarix.bobblesdk.torvirel.model.db.HeadData
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK
import okhttp3.HttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import repository.StickerRepositoryImpl
import java.io.File

/** The stickers tab in MainActivity (StickerFragment): its sticker view, typed text, head icon and store link. */
@RunWith(RobolectricTestRunner::class)
class StickersTabTest {

    /**
     * One repository is used both to clear every cached pack before each test and to download the
     * packs a test needs.
     */
    private val repository = StickerRepositoryImpl()
    /**
     * Root directory handed to AppServer; the deep-link test writes pack 41's stickers response
     * under it.
     */
    private val data = File(RuntimeEnvironment.getApplication().cacheDir, "server")

    @Before
    fun setUp() {
        AppServer.start(data.apply { mkdirs() })
        // Removes each cached pack, waiting on each removal, so every test starts with no packs.
        repository.fetchCachedPacks(null).blockingGet().forEach { repository.removePack(it.id).blockingAwait() }
        removeHeads()
        // The deep-link fields are static, so a pack id or the "store" target left by one test
        // would otherwise be acted on by the next activity opened.
        MainActivity.deepLinkPackId = 0
        MainActivity.deepLinkTarget = ""
    }

    /** The head made here and its flag would change how other tests' panels order their packs. */
    @After
    fun tearDown() {
        AppServer.stop()
        removeHeads()
    }

    private fun download(id: Int, requireUserHead: Boolean = false) {
        // Builds a pack named "Pack <id>". With requireUserHead set, the first test shows such a
        // pack behind a locked card while no head exists.
        val pack: TordaRix = BobbleStickerPack(ApiStickerPack(id, "Pack $id", requireUserHead = requireUserHead), false)
        // Blocks until the download finishes, so the pack is cached before the activity opens.
        repository.downloadPack(pack).blockingAwait()
    }

    /**
     * Starts MainActivity with EXTRA_TAB set to "stickers" and runs it through setup(), so the
     * tab's fragment and views exist on return.
     */
    private fun openStickers(): MainActivity = Robolectric.buildActivity(
        MainActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra(MainActivity.EXTRA_TAB, "stickers")
    ).setup().get()

    /**
     * The fragment is found by its "stickers" tag; the cast throws if another fragment holds that
     * tag.
     */
    private fun fragment(activity: MainActivity) = activity.supportFragmentManager.findFragmentByTag("stickers") as StickerFragment

    /** The tab's views, found by their ids in fragment_stickers. */
    private class TabViews(root: View) {
        val stickerView: BobbleStickerView = root.findViewById(R.id.sticker_view)
        val packInfo: View = root.findViewById(R.id.pack_info)
        val otfInput: TextView = root.findViewById(R.id.otf_input)
        val actionButton: View = root.findViewById(R.id.action_button)
        val headIcon: View = root.findViewById(R.id.head_icon)
    }

    /**
     * requireView throws if the fragment has no view yet, so this is called only after
     * openStickers.
     */
    private fun views(activity: MainActivity) = TabViews(fragment(activity).requireView())

    /**
     * Runs every task posted to the main looper, for clicks whose effects are posted rather than
     * run at once.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Class name of the next activity started, or null. Reading it takes it off the queue, so two
     * calls in one test see two different starts.
     */
    private fun started(activity: MainActivity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun deepLinkedPackOpensWithTheAppItemFactoryAndItsLockedCardAsksForLogin() {
        // Two packs are cached: 42 as a plain pack and 41 as one that needs a user head.
        download(42)
        download(41, requireUserHead = true)
        // Writes an empty stickers list at the encoded path of baseUrl +
        // "/stickerPacks/41/stickers" under the server directory, creating its parent directories
        // first.
        File(data, HttpUrl.get(BobbleCoreSDK.crossAppInterface.baseUrl() + "/stickerPacks/41/stickers").encodedPath())
            .apply { parentFile!!.mkdirs() }.writeText("""{"stickers":[]}""")
        // Set before opening, so the tab opens on pack 41.
        MainActivity.deepLinkPackId = 41
        val activity = openStickers()
        val view = views(activity)
        // no head yet: the deep-linked head pack hides the head icon and shows the stickers tab's locked card
        TestServer.waitFor { view.headIcon.visibility == View.GONE && view.stickerView.findViewWithTag<View>("locked_view") != null }
        // The activity resets the deep-linked id to 0 once used, so a later open does not apply it
        // again.
        assertEquals(0L, MainActivity.deepLinkPackId)
        val locked = view.stickerView.findViewWithTag<View>("locked_view")
        assertEquals(activity.getString(R.string.unlock_sticker_pack_by_creating_your_bobble_head_part1),
            locked.findViewById<TextView>(R.id.descriptionText1).text.toString())
        // Tapping login on the locked card starts CloudLoginActivity.
        locked.findViewById<View>(R.id.loginTextView).performClick()
        assertEquals(CloudLoginActivity::class.java.name, started(activity))
    }

    @Test
    fun typedTextIsAppliedTrimmedToTheStickersThenDeleted() {
        download(42)
        val activity = openStickers()
        val view = views(activity)
        // Waits until the sticker view holds a pack; with no text typed the action button stays
        // hidden.
        TestServer.waitFor { view.stickerView.hasStickerPack() }
        assertEquals(View.GONE, view.actionButton.visibility)

        // Typing shows the action button with the arrow drawable. Tapping it applies the text, and
        // the next clicked sticker's label carries it trimmed: " Happy birthday " becomes "Happy
        // birthday".
        view.otfInput.setText(" Happy birthday ")
        assertEquals(R.drawable.otf_arrow, shadowOf(view.actionButton.background).createdFromResId)
        view.actionButton.performClick()
        view.stickerView.clickedTordaRix(1)
        assertEquals("Happy birthday", lastLabel("sticker_pack_icon_clicked").getString("otf_text"))
        // Once text is applied, the same button switches to the delete drawable.
        assertEquals(R.drawable.delete, shadowOf(view.actionButton.background).createdFromResId)

        // Tapping delete clears the applied text: the label's otf_text is empty, the input is
        // emptied and the button hides again.
        view.actionButton.performClick()
        view.stickerView.clickedTordaRix(1)
        assertEquals("", lastLabel("sticker_pack_icon_clicked").getString("otf_text"))
        assertEquals("", view.otfInput.text.toString())
        assertEquals(View.GONE, view.actionButton.visibility)
    }

    /**
     * Returns the head list in the latest dialog's ChooseHeadViewImpl once it holds two items, the
     * add tile and the saved head.
     */
    private fun chooserHeads(): RecyclerView {
        val chooser = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ChooseHeadViewImpl
        val heads = chooser.getChildAt(0) as RecyclerView
        TestServer.waitFor { heads.adapter!!.itemCount == 2 }
        // Without a measure and layout pass, the RecyclerView binds no children and
        // findViewHolderForAdapterPosition returns null.
        heads.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        heads.layout(0, 0, 1000, 300)
        return heads
    }

    @Test
    fun headIconOpensHeadCreationUntilAHeadExistsThenTheHeadChooser() {
        val activity = openStickers()
        val icon = views(activity).headIcon
        // No head is saved yet, so the icon starts head creation.
        icon.performClick()
        assertEquals(TorviRelActivity::class.java.name, started(activity))

        val image = File(RuntimeEnvironment.getApplication().cacheDir, "head.png").apply { writeBytes(ByteArray(0)) }.path
        // saveCombinedHead returns the id later checked with isCurrentHead.
        val chosen = HeadDB.getInstance().headDao().saveCombinedHead(CombinedHeadModel(
            HeadCharacter(name = "Me", gender = "male", headSource = HeadSource.SELF), listOf(HeadData(bobbleType = 2101, headPath = image))))
        icon.performClick()
        // With a head saved, the tap opens the chooser dialog and hides the icon while it shows.
        assertEquals(View.GONE, icon.visibility)
        // Position 1 is the saved head; position 0 is the add tile.
        val head = chooserHeads().findViewHolderForAdapterPosition(1)!!.itemView
        head.performClick()
        idle()
        // the chosen head is made current in the background
        TestServer.waitFor { BobbleHeadSDK.headManager.isCurrentHead(chosen) }
        // Choosing a head dismisses the dialog and shows the icon again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(View.VISIBLE, icon.visibility)

        // the chooser's add tile asks for head creation
        icon.performClick()
        chooserHeads().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // idle runs the posted click; the add tile then starts head creation like the first tap
        // did, and the icon stays visible.
        idle()
        assertEquals(TorviRelActivity::class.java.name, started(activity))
        assertEquals(View.VISIBLE, icon.visibility)
    }

    @Test
    fun storeLinkOpensTheStoreOnceAndReloadingFindsNewPacks() {
        // A StickerFragment that was never attached reports no pack.
        assertFalse(StickerFragment().hasStickerPack())
        // The "store" target makes the opened tab start BobbleStoreActivity once and clear the
        // target to "", so it is not reopened.
        MainActivity.deepLinkTarget = "store"
        val activity = openStickers()
        assertEquals(BobbleStoreActivity::class.java.name, started(activity))
        assertEquals("", MainActivity.deepLinkTarget)

        val fragment = fragment(activity)
        val view = views(activity)
        val pager = view.stickerView.findViewById<ViewPager>(com.quadarix.bobblesdk.content.ui.R.id.viewPager)
        // Waits for the pager to get an adapter, meaning the empty load has finished, before
        // checking that there is no pack.
        TestServer.waitFor { pager.adapter != null }
        assertFalse(fragment.hasStickerPack())
        // A pack downloaded after the tab loaded is picked up only through reloadStickers.
        download(42)
        fragment.reloadStickers()
        TestServer.waitFor { fragment.hasStickerPack() }

        // recents shows no pack: the typed-text bar hides; the pack's page shows it again
        view.stickerView.selectPage(0, false)
        assertEquals(View.GONE, view.packInfo.visibility)
        view.stickerView.selectPage(1, false)
        assertEquals(View.VISIBLE, view.packInfo.visibility)
        assertEquals(42, view.stickerView.getTordaRixId())
    }
}
