/*
 * Drives the head-creation activity under Robolectric against a local AppServer kept in the app
 * cache, and finds screens and buttons by their visible text rather than by view ids. Before each
 * test the server starts; after it, the server stops and the head database is emptied, so no saved
 * head reaches the next test. The texts and click helpers idle the main looper first, so posted UI
 * work has run before they look. pickAndCrop plays both the gallery picker and the
 * EditGalleryImage crop by handing their results back to the activity. Tests that save a
 * HeadCreationState first make the activity start partway through the flow.
 */
package com.quadarix.bobblesdk.torvirel.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.contacts.AnalyticsTrackerTest.queued
import appserver.AppServer
import com.quadarix.bobbleapp.TestServer.waitFor
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.torvirel.database.HeadDB
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import state.HeadCreationState
import java.io.File
import java.time.Duration

/** Head creation as the app opens it: photo, crop, choices, the server's head, back and resume. */
@RunWith(RobolectricTestRunner::class)
class TorviRelActivityTest {

    /**
     * A getter rather than a stored value, so each access reads the application Robolectric set up
     * for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // The server's files live under cacheDir/server, and mkdirs runs first so start is given a
        // folder that exists.
        AppServer.start(File(app.cacheDir, "server").apply { mkdirs() })
    }

    @After
    fun stopServerAndForgetHeads() {
        AppServer.stop()
        // the head database outlives a test's app: leave no head to the next one
        Completable.fromAction { HeadDB.getInstance().clearAllTables() }.subscribeOn(Schedulers.io()).blockingAwait()
    }

    @Test
    fun aGalleryPhotoBecomesASavedHead() {
        // With the camera permission granted up front, the flow skips the permission screen that
        // the third test covers and opens at the photo choice.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // the heads tab opens the flow through the head creator
        BobbleHeadSDK.headCreator.newBuilder(app).setScreenName("app_heads").startActivity()
        // The shadow application records the builder's startActivity, so nextStartedActivity hands
        // back that intent to build the real activity; setup takes it through create, start,
        // resume and visible.
        val controller = Robolectric.buildActivity(TorviRelActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val activity = controller.get()

        pickAndCrop(activity, photo(80, 120))
        assertShows(activity, "Is this face male or female?")
        click(activity, "Male")
        assertShows(activity, "Whose head is it?")
        click(activity, "Me")
        assertShows(activity, "How old are they?")
        click(activity, "Man")
        // The wait needs both the result text and a characterId, because the database lookup below
        // reads that id.
        waitFor { texts(activity).contains("Your head is ready") && activity.getCreationState().characterId != null }
        click(activity, "Done")

        // Done must finish the activity and set RESULT_OK for the caller.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val saved = HeadDB.getInstance().headDao().getHeadById(activity.getCreationState().characterId!!)!!
        // The button labels Male and Me are expected back as the stored values male and me, with
        // the head source SELF.
        assertEquals("male", saved.headCharacter.gender)
        assertEquals("me", saved.headCharacter.relation)
        assertEquals(HeadSource.SELF, saved.headCharacter.headSource)
        // the server's head: the face cut to an oval, transparent outside it
        val head = BitmapFactory.decodeFile(saved.headData.single().headPath)
        // photo(80, 120) draws an oval 80 wide and 120 tall, so the head should come back at about
        // that size; the delta of 2 allows for edge pixels.
        assertEquals(80f, head.width.toFloat(), 2f)
        assertEquals(120f, head.height.toFloat(), 2f)
        // Pixel (0, 0) is a corner outside the oval and must be fully transparent; (40, 60) is the
        // centre of an 80 by 120 head and must be opaque.
        assertEquals(0, Color.alpha(head.getPixel(0, 0)))
        assertEquals(255, Color.alpha(head.getPixel(40, 60)))
        // each screen logged its opening
        val screens = queued("screen_opened").map { it.getString("screen") }
        // Each screen name is logged with the app_head_creation_ prefix, and a missing name
        // becomes the assertion message.
        for (screen in listOf("image_selection", "gender_selection", "relation_selection", "agegroup_selection", "result")) {
            assertTrue(screen, screens.contains("app_head_creation_$screen"))
        }
    }

    @Test
    fun aRotatedFaceLeadsToTheRetakeScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Here the activity is built straight from createIntent rather than from an intent started
        // by the head creator.
        val activity = Robolectric.buildActivity(TorviRelActivity::class.java, TorviRelActivity.createIntent(false, false, null, null)).setup().get()
        // photo(120, 60) draws an oval wider than it is tall, which this test expects to end in
        // the sideways-face error.
        pickAndCrop(activity, photo(120, 60))
        click(activity, "Female")
        // Friend has no age step, so this click leads straight to processing.
        click(activity, "Friend")
        // the processing screen moves on as soon as the upload fails, or at its timeout when the
        // upload failed before it showed
        waitFor { activity.getCreationState().error != null }
        // Ten seconds of main-looper time pass the processing screen's timeout whichever order the
        // failure and the screen come in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000))
        assertShows(activity, "The face is turned sideways. Hold the phone upright and try again.")

        click(activity, "Retake")
        assertShows(activity, "Create your head")
        // Retake drops the chosen photo, so the state has no previewUri and the flow is back at
        // its first screen.
        assertNull(activity.getCreationState().previewUri)
    }

    @Test
    fun cameraPermissionIsAskedAgainThenThroughTheSettings() {
        // No permission is granted here, so the activity opens on the camera explanation.
        val activity = Robolectric.buildActivity(TorviRelActivity::class.java, TorviRelActivity.createIntent(false, false, "app_heads", null)).setup().get()
        assertShows(activity, "Head creation uses the camera. Allow camera access to go on.")
        click(activity, "Allow camera")
        // Idling lets any delayed permission request run before the shadow is asked for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val first = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, first.requestedPermissions.single())

        // refused once: the dialog explains and asks again
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        // The refusal is fed straight into onRequestPermissionsResult, and with the rationale flag
        // set it counts as a refusal that may be asked again.
        activity.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        click(dialogView(), "Allow camera")
        val second = shadowOf(activity).lastRequestedPermission
        // assertNotSame checks that a new request object was made, not that the permission
        // changed.
        assertNotSame(first, second)

        // refused for good: the dialog opens the app settings, and coming back asks again
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false)
        activity.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        click(dialogView(), "Open settings")
        // Open settings must start the app-details settings screen for a result, so the activity
        // can tell when the user comes back.
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        // The grant happens while the user is in settings and the result code is RESULT_CANCELED,
        // so the return alone, not its code, has to trigger the new request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertNotSame(second, shadowOf(activity).lastRequestedPermission)

        // Only a granted result moves on to the first screen and logs camera_permission_granted.
        activity.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertShows(activity, "Create your head")
        assertTrue(queued("camera_permission_granted").isNotEmpty())
    }

    @Test
    fun aSavedStateResumesAtItsFirstMissingStepAndProcessingTimesOut() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // skinTone holds the male-or-female answer and gender holds the relation answer, as this
        // test and the back test store them. With skinTone set and gender unset, the flow resumes
        // at the relation step.
        HeadCreationState.create().apply {
            previewUri = photo(80, 120)
            skinTone = "female"
        }.save().blockingAwait()
        val activity = Robolectric.buildActivity(TorviRelActivity::class.java, TorviRelActivity.createIntent(false, false, null, null)).setup().get()
        // the relation step, with the options for a female face
        assertShows(activity, "Whose head is it?")
        // Mother appearing among the options shows that the stored female answer was read back.
        assertTrue(texts(activity).contains("Mother"))

        // a friend's head has no age step; no upload runs, so processing ends at its timeout
        click(activity, "Friend")
        assertShows(activity, "Making your head")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000))
        assertShows(activity, "Your head could not be made. Please try again.")
    }

    @Test
    fun backMovesToTheEarlierStepsAndClearsTheirAnswers() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // One Uri serves as both the preview and the gallery photo, so the reopened crop can be
        // matched against it.
        val photo = photo(80, 120)
        HeadCreationState.create().apply {
            previewUri = photo
            galleryUri = photo
            // The gallery source is what the back test relies on to reopen the crop instead of the
            // photo choice.
            source = "gallery_import"
            skinTone = "male"
            gender = "me"
        }.save().blockingAwait()
        val activity = Robolectric.buildActivity(TorviRelActivity::class.java, TorviRelActivity.createIntent(false, false, null, null)).setup().get()
        assertShows(activity, "How old are they?")

        // onBackPressed is called directly; each press moves back one step and clears that step's
        // answer.
        activity.onBackPressed()
        assertShows(activity, "Whose head is it?")
        activity.onBackPressed()
        assertShows(activity, "Is this face male or female?")
        assertNull(activity.getCreationState().gender)
        // back from the gender step reopens the crop of the gallery photo
        activity.onBackPressed()
        assertNull(activity.getCreationState().skinTone)
        // The reopened crop is started for a result, with the gallery photo as its data.
        val crop = shadowOf(activity).nextStartedActivityForResult
        assertEquals(3, crop.requestCode)
        assertEquals(photo, crop.intent.data)
    }

    @Test
    fun backFromTheGenderStepReopensTheCropOfTheGalleryPhoto() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(TorviRelActivity::class.java, TorviRelActivity.createIntent(false, false, null, null)).setup().get()
        val photo = photo(80, 120)
        // Here the gallery state comes from a real pick and crop rather than from a saved state.
        pickAndCrop(activity, photo)
        assertShows(activity, "Is this face male or female?")

        activity.onBackPressed()
        val crop = shadowOf(activity).nextStartedActivityForResult
        assertEquals(3, crop.requestCode)
        assertEquals(photo, crop.intent.data)
    }

    /** Picks the photo in the gallery and keeps the crop that EditGalleryImage offers. */
    private fun pickAndCrop(activity: TorviRelActivity, photo: Uri) {
        click(activity, "Choose from gallery")
        // The gallery picker must be started for a result, under the request code the test
        // expects.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(2, picker.requestCode)
        // The picked photo comes back as the data of the result intent, the way a gallery picker
        // returns it.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(photo))
        val crop = shadowOf(activity).nextStartedActivityForResult
        assertEquals(EditGalleryImage::class.java.name, crop.intent.component!!.className)
        // The crop activity is built from the very intent the head activity started, so it sees
        // the same photo and extras.
        val edit = Robolectric.buildActivity(EditGalleryImage::class.java, crop.intent).setup().get()
        click(edit, "Use this photo")
        // Whatever EditGalleryImage set as its result is handed back to the head activity
        // unchanged, which closes the round trip.
        shadowOf(activity).receiveResult(crop.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
    }

    /**
     * Gives the latest dialog's decor view, so click can search a dialog's buttons the same way as
     * an activity's.
     */
    private fun dialogView(): View = org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * Depth-first with the parent before its children: the root itself, then each child's subtree
     * in child order.
     */
    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    private fun texts(activity: Activity): List<String> {
        // Idling first runs any posted UI changes, so the texts reflect the current step.
        ShadowLooper.idleMainLooper()
        // isShown leaves out views that are hidden themselves or sit under a hidden parent, so
        // screens still in the tree but not visible do not count.
        return views(activity.window.decorView).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }
    }

    private fun assertShows(activity: Activity, text: String) {
        // The shown texts serve as the failure message, so a failing step lists what was on
        // screen.
        assertTrue(texts(activity).toString(), texts(activity).contains(text))
    }

    private fun click(activity: Activity, text: String) = click(activity.window.decorView, text)

    private fun click(root: View, text: String) {
        ShadowLooper.idleMainLooper()
        // The first visible TextView (a Button is one) whose text matches exactly is clicked; a
        // near match fails the assertion.
        val view = views(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
        assertNotNull("no \"$text\" in ${views(root).filterIsInstance<TextView>().map { it.text }}", view)
        view!!.performClick()
        // Idling again lets the click's effects land before the next assertion.
        ShadowLooper.idleMainLooper()
    }

    companion object {
        /** A 224 px white photo (saved in the cache) with a skin-coloured oval face of the given size in its middle. */
        fun photo(width: Int, height: Int): Uri {
            // The canvas is always 224 by 224; width and height only set the size of the oval.
            val bitmap = Bitmap.createBitmap(224, 224, Bitmap.Config.ARGB_8888)
            for (y in 0 until 224) {
                for (x in 0 until 224) {
                    // dx and dy measure each pixel centre (x + 0.5) from the centre 112 in units
                    // of the oval's half-axes, and the pixel is inside when dx² + dy² ≤ 1. For
                    // width 80, x = 72 gives dx = (72.5 − 112) / 40 ≈ −0.99, just inside.
                    val dx = (x + 0.5 - 112) / (width / 2.0)
                    val dy = (y + 0.5 - 112) / (height / 2.0)
                    bitmap.setPixel(x, y, if (dx * dx + dy * dy <= 1) Color.rgb(200, 140, 100) else Color.WHITE)
                }
            }
            // The file name carries the size, so two calls with the same size write to the same
            // file.
            val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo_${width}x$height.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // The tests pass this file Uri as the picked photo or as the saved preview.
            return Uri.fromFile(file)
        }
    }
}
