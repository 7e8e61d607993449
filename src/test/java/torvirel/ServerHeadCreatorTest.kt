/*
 * Drives ServerHeadCreator.createHead against the local HTTP server, which answers POST /head, and
 * checks how each refusal surfaces: as the typed exception from the Single and, when a
 * HeadCreationState is given, as the cause of its recorded error. A second test checks that
 * creating a newer state cancels an upload bound to an older one.
 */
package torvirel

import android.net.Uri
import appserver.AppServer
import com.quadarix.bobblesdk.torvirel.activity.TorviRelActivityTest.Companion.photo
import exceptions.CancelledException
import exceptions.FaceNotDetectedException
import exceptions.HeadCreationException
import exceptions.RotatedFaceException
import exceptions.UnknownHeadError
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.quadarix.bobbleapp.TestServer.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import state.HeadCreationState
import java.io.File

/** The head upload's outcomes: each refusal reaches its typed exception; a newer state cancels. */
@RunWith(RobolectricTestRunner::class)
class ServerHeadCreatorTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        AppServer.start(File(app.cacheDir, "server").apply { mkdirs() })
    }

    @After
    fun stopServer() {
        AppServer.stop()
    }

    /**
     * Every upload here uses bobbleType 2101 and the source gallery_import.
     */
    private fun failure(photo: Uri, state: HeadCreationState? = null): Throwable = failure(ServerHeadCreator.createHead(photo, 2101, "gallery_import", state))

    private fun failure(upload: Single<*>): Throwable {
        // Runs the upload on the io scheduler and records its outcome in a TestObserver.
        val observer = upload.subscribeOn(Schedulers.io()).test()
        waitFor { observer.errorCount() + observer.valueCount() > 0 }
        // single() throws unless the upload ended in exactly one error, so a successful head fails
        // the test.
        return observer.errors().single()
    }

    @Test
    fun eachRefusalReachesItsTypedException() {
        // nothing but background: the device finds no face and nothing is sent
        val blank = failure(photo(0, 0))
        // fromServer being false shows the face check happened on the device.
        assertTrue(blank is FaceNotDetectedException && !blank.fromServer)

        // a face on its side: the server refuses it
        val state = HeadCreationState.create()
        val rotated = failure(photo(120, 60), state)
        assertTrue(rotated is RotatedFaceException)
        assertEquals(400, (rotated as HeadCreationException).httpCode)
        // The state keeps its own error, with the thrown exception as its cause.
        assertTrue(state.error!!.cause is RotatedFaceException)

        // any other refusal keeps the server's error code
        val small = failure(photo(6, 8))
        assertEquals("faceTooSmall", (small as UnknownHeadError).errorCode)
    }

    @Test
    fun aNewerCreationStateCancelsTheOlderUpload() {
        val older = HeadCreationState.create()
        val upload = ServerHeadCreator.createHead(photo(80, 120), 2101, "gallery_import", older)
        // The upload is not subscribed yet, so this newer state exists before it runs.
        HeadCreationState.create()

        assertTrue(failure(upload) is CancelledException)
        assertNull(older.result)
        assertNull(older.error)
        // orEmpty covers a folder that was never created; a cancelled upload must leave no raw
        // head file behind.
        assertFalse(File(app.filesDir, "bobble-head/heads_raw").listFiles().orEmpty().any())
    }
}
