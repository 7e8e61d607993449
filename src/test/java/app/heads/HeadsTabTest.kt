/*
 * Exercises the heads tab of MainActivity under Robolectric: the empty and filled states, the
 * per-head actions, head creation, shared heads and suggested heads. Each test starts from empty
 * head tables and cleared settings, saves heads straight through the HeadDB DAO, and often does so
 * after the tab is open to check that the tab follows the database. When a head is tapped, the tab
 * starts HeadActionsActivity for a result. actOnFirstHead plays that screen and feeds its result
 * back, and the tab then shows a dialog. Network tests write JSON files into a temporary folder
 * that AppServer serves, then wait for the UI to change.
 */
package app.heads

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.events.CharacterShareEvent
import app.network.ApiClient
import repository.HeadSuggestionRepository
import appserver.AppServer
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.TestServer.waitFor
import com.quadarix.bobbleapp.activities.EditProfileActivity
import com.quadarix.bobbleapp.activities.HeadActionsActivity
import com.quadarix.bobbleapp.activities.MainActivity
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.torvirel.activity.TorviRelActivity
import com.quadarix.bobblesdk.torvirel.database.HeadDB
import com.quadarix.bobblesdk.torvirel.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.torvirel.model.db.HeadCharacter
import com.quadarix.bobblesdk.torvirel.model.db.HeadData
import okhttp3.HttpUrl
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import si.HeadOption
import java.io.File
import java.time.Duration

/** The heads tab in MainActivity (HeadFragment): its states, the head actions, head creation and shared heads. */
@RunWith(RobolectricTestRunner::class)
class HeadsTabTest {

    /**
     * In Kotlin the annotation has to target the getter, because JUnit looks for rules on a public
     * field or method.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication() as BobbleApp
    /**
     * A getter rather than a stored value, so every use asks HeadDB for its current instance.
     */
    private val dao get() = HeadDB.getInstance().headDao()

    /**
     * Runs before each test, so every test starts with no heads, a zero creation timestamp and an
     * empty connections response.
     */
    @Before
    fun noHeads() {
        HeadDB.getInstance().clearAllTables()
        app.appSettings.headCreatedTimestamp().set(0L)
        app.appSettings.connectionsResponse().set("")
    }

    /**
     * Holds the controller of the last opened tab, so that closeHeads can take it through its
     * lifecycle.
     */
    private var opened: ActivityController<MainActivity>? = null

    private fun openHeads(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_TAB, "heads"))
            .setup().also { opened = it }.get()

    /** A tab left started would still take the events (a shared head) that later tests post. */
    @After
    fun closeHeads() {
        // The safe calls skip the teardown in tests that never opened the tab.
        opened?.pause()?.stop()?.destroy()
    }

    /**
     * The head's image file contains the head's name as text. The character and its single head
     * data are saved together, and the model is returned so tests can read the id it was given.
     */
    private fun save(name: String, gender: String, source: HeadSource): CombinedHeadModel {
        val image = File(app.filesDir, "$name.png").apply { writeText(name) }
        return CombinedHeadModel(HeadCharacter(name = name, gender = gender, headSource = source), listOf(HeadData(bobbleType = 2101, headPath = image.path)))
            .also { dao.saveCombinedHead(it) }
    }

    /**
     * True only for VISIBLE. INVISIBLE and GONE both count as not shown.
     */
    private fun shown(activity: Activity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * The list is laid out 2000 pixels wide and 500 high so that a horizontal list binds view
     * holders for its leading rows.
     */
    private fun laidOut(activity: Activity, id: Int): RecyclerView = activity.findViewById<RecyclerView>(id).apply {
        measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY))
        layout(0, 0, 2000, 500)
    }

    /** Taps the first of my heads (this one), answers the head actions screen with the action and returns the dialog it opens. */
    private fun actOnFirstHead(activity: MainActivity, head: CombinedHeadModel, action: String): AlertDialog {
        // The tap must start the actions screen for a result, carrying the head's id as
        // characterId. That screen is then built from the same intent, the view tagged with the
        // action is tapped, and its result code and intent are passed back through receiveResult.
        // The tab answers that result by showing the dialog this helper waits for.
        laidOut(activity, R.id.myHeadsRecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(head.headCharacter.id, opened.getLongExtra("characterId", -1))
        val actions = Robolectric.buildActivity(HeadActionsActivity::class.java, opened).setup().get()
        actions.findViewById<View>(R.id.head_actions).findViewWithTag<View>(action).performClick()
        shadowOf(activity).receiveResult(opened, shadowOf(actions).resultCode, shadowOf(actions).resultIntent)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun theTabListsTheHeadsAndATappedHeadIsRenamedThroughItsActions() {
        val activity = openHeads()
        // With no heads stored, the tab settles on the empty view once the progress bar is hidden.
        waitFor { shown(activity, R.id.emptyHeadView) && !shown(activity, R.id.progress_bar) }

        // The heads are saved after the tab is open, so the waits below pass only if the tab picks
        // up changes in the database.
        val me = save("Me", "male", HeadSource.SELF)
        save("Pal", "female", HeadSource.FNF)
        waitFor { shown(activity, R.id.headsView) && !shown(activity, R.id.emptyHeadView) }
        // The SELF head is expected in my heads and the FNF head in friends' heads, one in each.
        waitFor { laidOut(activity, R.id.friendsHeadRecyclerView).adapter!!.itemCount == 1 && laidOut(activity, R.id.myHeadsRecyclerView).adapter!!.itemCount == 1 }

        val rename = actOnFirstHead(activity, me, "editName")
        (rename.findViewById<ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText).setText("Myself")
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The new name is written to the database, so the test polls the DAO rather than the view.
        waitFor { dao.getHeadCharacterById(me.headCharacter.id)!!.name == "Myself" }
    }

    @Test
    fun theRelationAndDeleteActionsChangeTheHeadThroughTheirDialogs() {
        val me = save("Me", "female", HeadSource.SELF)
        val activity = openHeads()
        waitFor { laidOut(activity, R.id.myHeadsRecyclerView).adapter!!.itemCount == 1 }

        // The option at index 1 is the one clicked below, and its id is what the relation field is
        // expected to hold.
        val relation = HeadOption.getRelationOptions(app, false, false)[1]
        actOnFirstHead(activity, me, "editRelation").listView.performItemClick(null, 1, 1)
        waitFor { dao.getHeadCharacterById(me.headCharacter.id)!!.relation == relation.id }

        // Confirming the delete dialog removes the character row, so the lookup returns null.
        actOnFirstHead(activity, me, "deleteHead").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { dao.getHeadCharacterById(me.headCharacter.id) == null }
    }

    @Test
    fun headCreationStartsFromTheCameraOrForAFriendFromTheGalleryAndItsResultOpensTheStickersTab() {
        val activity = openHeads()
        // The two cards each start the head creator for a result: the first with the CAMERA
        // initial source and the second with GALLERY.
        activity.findViewById<View>(R.id.create_new_head).performClick()
        val camera = shadowOf(activity).nextStartedActivityForResult.intent
        activity.findViewById<View>(R.id.createNewFriendsHeadCard).performClick()
        val gallery = shadowOf(activity).nextStartedActivityForResult.intent

        assertEquals(TorviRelActivity::class.java.name, camera.component!!.className)
        assertEquals(BobbleHeadCreator.InitialSource.CAMERA.ordinal, camera.getIntExtra("initial_source", -1))
        assertEquals(BobbleHeadCreator.InitialSource.GALLERY.ordinal, gallery.getIntExtra("initial_source", -1))
        // A RESULT_OK from the camera flow switches the activity to the stickers tab.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, Intent())
        assertEquals("stickers", activity.selectedTab)
    }

    @Test
    fun withoutHeadsTheUsersConnectionsAreSuggestedAsFriends() {
        // The connections answer reports two connections. The first has only a thumbnail URL and
        // the second only a preview URL.
        val data = folder.newFolder()
        File(data, "v4/users").mkdirs()
        File(data, "v4/users/getConnections").writeText("""{"connectionCount":2,"connectionList":[{"connectionThumbnailImageURL":"https://cdn.vendor.example/1.png"},{"connectionPreviewImageURL":"https://cdn.vendor.example/2.png"}]}""")
        AppServer.start(data)
        val activity = openHeads()
        // The suggestion layout stays hidden after opening. The login rows appear instead until
        // connections are fetched.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.friendSuggestionLayout).visibility)
        waitFor { shown(activity, R.id.rv_login) && shown(activity, R.id.tv_or) }

        // The fetch is started directly, and the tab then shows the suggestion layout with a
        // second slot and the join header.
        ApiClient.fetchConnections(activity, "heads", "app_home", 2)
        waitFor { shown(activity, R.id.friendSuggestionLayout) && shown(activity, R.id.friendSuggestion2) }
        assertEquals(app.getString(R.string.join_your_friends), activity.findViewById<TextView>(R.id.emptyHeadTextViewHeader).text.toString())
    }

    /** Starts the server with one stored character (id 7, share key "key7") and returns its data folder. */
    private fun serverWithDad(): File {
        val data = folder.newFolder()
        // AppServer.start returns the server's base URL. Using it for the face image URL below
        // means the download of that image also comes from this folder.
        val base = AppServer.start(data)
        // A real 4 x 4 PNG is written, so the downloaded face can be decoded.
        File(data, "img/dad.png").apply { parentFile!!.mkdirs() }.outputStream().use {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // The file is placed at the path part of the SDK base URL plus /users/characters, which is
        // the path of the request the server sees.
        File(data, HttpUrl.get(BobbleCoreSDK.crossAppInterface.baseUrl() + "/users/characters").encodedPath()).apply { parentFile!!.mkdirs() }.writeText(
            """{"characters":[{"id":7,"name":"Dad","gender":"male","headSource":"SELF","shareKey":"key7","headVariants":[{"headId":"d1","bobbleType":2101,"faceImageURL":"$base/img/dad.png"}]}]}"""
        )
        return data
    }

    @Test
    fun aSharedHeadPostedByTheSplashIsDownloadedAsAFriendsHead() {
        serverWithDad()
        val activity = openHeads()

        // the splash posts the share id first, then the share key
        EventBus.getDefault().post(CharacterShareEvent("7", "key7"))
        waitFor { laidOut(activity, R.id.friendsHeadRecyclerView).adapter!!.itemCount == 1 }
        assertEquals(HeadSource.FNF, dao.getAllCombinedHeads().single().headCharacter.headSource)
        // Advancing the main looper by 100 ms lets main-thread work posted with that delay run
        // before the referral layout is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.referralHeadSharingLayout).visibility)
    }

    @Test
    fun anAddedHeadSuggestionBecomesAFriendsHeadUnderItsSuggestedName() {
        // The suggestion gives character 7 the name "Papa", while the stored character is named
        // "Dad". The assertion below expects the suggested name to be kept.
        File(serverWithDad(), "v4/users/getConnectionCharacterSuggestions")
            .writeText("""{"connectionCharacterSuggestions":[{"id":7,"name":"Papa","imageURL":"https://cdn.vendor.example/7.png"}]}""")
        // The suggestions are fetched before the tab opens and stored in HeadSuggestionRepository,
        // and the wait confirms there is one.
        ApiClient.fetchConnectionCharacterSuggestions(null)
        waitFor { HeadSuggestionRepository.getHeadSuggestions()?.size == 1 }
        // Signed in before the tab opens, and set back to false at the end of the test.
        app.appSettings.userLoggedIn().set(true)
        val activity = openHeads()
        val suggestions = laidOut(activity, R.id.headSuggestionsRecyclerView)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.headSuggestionsCardLayout).visibility)

        // the invite suggestions (contacts) follow the head suggestion
        val items = suggestions.adapter!!.itemCount
        suggestions.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.suggestionAddButton).performClick()
        waitFor { laidOut(activity, R.id.friendsHeadRecyclerView).adapter!!.itemCount == 1 }
        assertEquals("Papa", dao.getAllCombinedHeads().single().headCharacter.name)
        assertEquals(items - 1, suggestions.adapter!!.itemCount)
        // After the add, the repository holds an empty list rather than null.
        assertEquals(emptyList<Any>(), HeadSuggestionRepository.getHeadSuggestions())
        app.appSettings.userLoggedIn().set(false)
    }

    @Test
    fun theProfileCardOpensTheProfileEditorWithTheCloudAccountId() {
        // The stored cloud id is expected to reach the profile editor unchanged as the Long extra
        // cloudAccountId.
        app.appSettings.currentUserCloudId.set(77L)
        val activity = openHeads()

        activity.findViewById<View>(R.id.horizontal_stat_view).findViewWithTag<View>("user_profile").performClick()
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(EditProfileActivity::class.java.name, editor.component!!.className)
        assertEquals(77L, editor.extras!!.get("cloudAccountId"))
    }
}
