/*
 * Runs the mascot update end to end against the local HTTP server. Each test writes the mascot
 * list and its PNGs into the server's data folder, triggers the periodic updaters and waits for
 * the pick. It then checks the stored heads, their files and the default-head prefs, and feeds a
 * second list straight to saveMascotHeads to see stale mascots go and kept ones stay. The server
 * is started before and stopped after each test because start() publishes the base URL that
 * requests use.
 */
package torvirel

import android.graphics.Bitmap
import android.graphics.Color
import app.torvirel.TorviRelPrefs
import appserver.AppServer
import com.google.gson.Gson
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.prefs.BobbleCorePrefs
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.torvirel.database.HeadDB
import com.quadarix.bobblesdk.torvirel.model.api.MascotHeadApiResponse
import com.quadarix.bobbleapp.TestServer
import okhttp3.HttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File

/** Mascot heads: the periodic update stores the server's mascots and picks the default heads. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MascotHeadUpdaterTest {

    /**
     * The server's data folder; files written here are what its GET requests return.
     */
    private lateinit var data: File
    private lateinit var base: String

    @Before
    fun startServer() {
        data = File(RuntimeEnvironment.getApplication().cacheDir, "server").apply { mkdirs() }
        // start() stops any running server first and binds a free loopback port, so base can
        // differ between tests.
        base = AppServer.start(data)
    }

    @After
    fun stopServer() {
        AppServer.stop()
    }

    private fun image(name: String): String {
        // A 4x4 solid yellow bitmap is enough to give the updater a real, decodable PNG to
        // download.
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.YELLOW) }
        // Written under img/ so that a GET of base/img/name serves these bytes.
        File(data, "img/$name").apply { parentFile!!.mkdirs() }.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return "$base/img/$name"
    }

    /**
     * Each mascot has one head variant of bobbleType 2101 and separate raw and face images, so
     * both downloads can be checked.
     */
    private fun mascot(id: Int, gender: String) =
        """{"id":$id,"name":"Mascot $id","gender":"$gender","originalImageURL":"${image("raw$id.png")}",""" +
            """"headVariants":[{"headId":"m$id","bobbleType":2101,"faceImageURL":"${image("face$id.png")}"}]}"""

    private fun mascots() = HeadDB.getInstance().headDao().getHeadsByHeadSource(HeadSource.MASCOT)

    @Test
    fun theUpdateStoresNewMascotsRemovesStaleOnesAndSetsTheDefaults() {
        // as on a fresh install: no mascots and no default heads
        mascots().forEach { HeadDB.getInstance().headDao().deleteHeadCharacter(it.headCharacter) }
        Gender.values().forEach { TorviRelPrefs.setDefaultHeadCharacterId(it, -1) }
        TorviRelPrefs.setLastSelectedHead(-1)
        // A last call time of 0 leaves no earlier run of MascotHeadUpdater on record.
        BobbleCorePrefs.putLastCalledTime(MascotHeadUpdater.id, 0)
        // The list goes at the file whose path matches the mascots URL's path, which the server
        // answers on GET.
        File(data, HttpUrl.get(ApiUrls.mascotsUrl()).encodedPath()).apply { parentFile!!.mkdirs() }
            .writeText("""{"mascots":[${mascot(1, "female")},${mascot(2, "male")}]}""")

        BobbleCoreSDK.runPeriodicUpdaters(false)
        // the last selected head is the last one the update picks
        TestServer.waitFor { TorviRelPrefs.getLastSelectedHead() != -1L }

        // single fails on zero rows or on duplicate rows for a serverId.
        val female = mascots().single { it.headCharacter.serverId == 1L }
        val male = mascots().single { it.headCharacter.serverId == 2L }
        assertTrue(File(female.headData.single().headPath).isFile)
        assertTrue(File(female.headCharacter.rawImagePath!!).isFile)
        assertEquals(female.headCharacter.id, TorviRelPrefs.getDefaultHeadCharacterId(Gender.FEMALE))
        assertEquals(male.headCharacter.id, TorviRelPrefs.getDefaultHeadCharacterId(Gender.MALE))
        assertEquals(female.headCharacter.id, TorviRelPrefs.getLastSelectedHead())

        // the next answer drops the male mascot and brings another
        MascotHeadUpdater.saveMascotHeads(Gson().fromJson("""{"mascots":[${mascot(1, "female")},${mascot(3, "male")}]}""", MascotHeadApiResponse::class.java))

        // Mascot 2 is gone and mascot 3 added.
        assertEquals(listOf(1L, 3L), mascots().map { it.headCharacter.serverId })
        // Mascot 1 keeps its local id, so it is updated in place rather than deleted and added
        // again.
        assertEquals(female.headCharacter.id, mascots()[0].headCharacter.id)
        assertFalse(File(male.headData.single().headPath).exists())
        // The male default moves to the new mascot because its old target was removed.
        assertEquals(mascots()[1].headCharacter.id, TorviRelPrefs.getDefaultHeadCharacterId(Gender.MALE))
    }
}
