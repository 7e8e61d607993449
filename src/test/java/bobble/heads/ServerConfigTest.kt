/*
 * Checks how handleUserConfig turns the head settings of a user config into TorviRelPrefs values
 * and SDK flags. A changed default head type makes the SDK fetch the missing variant of an
 * existing head from the metadata endpoint on AppServer, which each test starts and stops after
 * removing other tests' heads. The second test checks that each FaceInputValidator method returns
 * valid input unchanged and throws IllegalArgumentException for bad input.
 */
package bobble.heads

import android.graphics.Bitmap
import android.graphics.Color
import app.content.adapter.StickerPanelTest.Companion.removeHeads
import app.torvirel.TorviRelPrefs
import appserver.AppServer
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.torvirel.database.HeadDB
import com.quadarix.bobblesdk.torvirel.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.torvirel.model.db.HeadCharacter
import com.quadarix.bobblesdk.torvirel.model.db.HeadData
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK
import com.quadarix.bobbleapp.TestServer
import okhttp3.HttpUrl
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The head settings of the user config, and the face input checks. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ServerConfigTest {

    private lateinit var data: File
    private lateinit var base: String

    @Before
    fun startServer() {
        data = File(RuntimeEnvironment.getApplication().cacheDir, "server").apply { mkdirs() }
        base = AppServer.start(data)
        // the heads other tests leave would ask this test's server for their variants too
        removeHeads()
    }

    @After
    fun stopServer() {
        AppServer.stop()
    }

    @Test
    fun userConfigSetsTheHeadSettingsAndANewHeadTypeFetchesItsVariants() {
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.CYAN) }
        // Image for the 2102 variant, served at the URL the metadata below gives.
        File(data, "img/h7-2102.png").apply { parentFile!!.mkdirs() }.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Metadata for head h7 under the bobblification URL: the 2101 variant without an image
        // URL, and h7b as type 2102 with one.
        File(data, HttpUrl.get(BobbleHeadSDK.bobblificationUrl + "/heads/h7/metadata").encodedPath()).apply { parentFile!!.mkdirs() }
            .writeText("""{"headVariants":[{"headId":"h7","bobbleType":2101},{"headId":"h7b","bobbleType":2102,"faceImageURL":"$base/img/h7-2102.png"}]}""")
        val local = File(RuntimeEnvironment.getApplication().filesDir, "h7.png").apply { writeText("h7") }
        // The saved head has only its 2101 variant locally, with the headId h7 that the metadata
        // path uses.
        val head = CombinedHeadModel(HeadCharacter(gender = "male", headSource = HeadSource.SELF), listOf(HeadData(headId = "h7", bobbleType = 2101, headPath = local.path)))
        HeadDB.getInstance().headDao().saveCombinedHead(head)
        TestServer.validateNetwork()

        BobbleCoreSDK.handleUserConfig(JSONObject(
            """{"createBobbleHeadSettings":{"loadingScreenTimeout":5,"screenHeightPercentageApp":40,"screenHeightPercentageKB":120},
               "enableTorviRel":false,"defaultServerHeadType":2102,"defaultMascotsAPIInterval":3600}"""
        ))

        // 5 seconds becomes 5000 milliseconds.
        assertEquals(5000, TorviRelPrefs.loadingScreenTimeout())
        // 40 percent becomes the fraction 0.4.
        assertEquals(0.4f, TorviRelPrefs.getTorviRelViewHeightApp())
        // 120 comes back as 0.6, not 1.2, so the keyboard value is not stored as the plain
        // percentage.
        assertEquals(0.6f, TorviRelPrefs.getTorviRelViewHeightKeyboard())
        assertFalse(BobbleHeadSDK.isEnabled)
        // 3600 seconds becomes 3600000 milliseconds.
        assertEquals(3600000, TorviRelPrefs.getMascotHeadApiInterval())
        assertEquals(2102, BobbleHeadSDK.headManager.defaultHeadType)
        // Setting default type 2102 starts the variant fetch; the test polls until the second
        // variant is stored.
        TestServer.waitFor { HeadDB.getInstance().headDao().getHeadById(head.headCharacter.id)!!.headData.size == 2 }
        // With a null type the lookup returns the default 2102 variant, h7b, whose image has been
        // downloaded to a local file.
        val variant = BobbleHeadSDK.headManager.getHeadById(head.headCharacter.id, null).blockingGet()
        assertEquals("h7b", variant.headId)
        assertTrue(File(variant.headPath).isFile)
    }

    @Test
    fun faceInputIsCheckedForEachKind() {
        // Builds a map of 72 points keyed "1" to "72"; removing the last entry makes it invalid.
        val points = (1..72).joinToString(",", "{", "}") { """"$it":{"x":$it,"y":1}""" }
        val image = File(RuntimeEnvironment.getApplication().filesDir, "face.png").apply { writeText("face") }.path

        assertEquals(points, FaceInputValidator.validateFacePointMap(points))
        assertEquals(image, FaceInputValidator.validateLocalImage(image))
        assertEquals("#FF0000", FaceInputValidator.validateFaceColor("#FF0000"))
        assertEquals("https://cdn.vendor.example/o.png", FaceInputValidator.validateOriginalImage("https://cdn.vendor.example/o.png"))
        // A local path is not kept as an original image: an existing file gives null, a missing
        // one throws.
        assertNull(FaceInputValidator.validateOriginalImage(image))
        assertEquals(3, FaceInputValidator.validateDimension(3))
        // Each bad input must throw: a null map, a map of 71 points, a missing image file, a
        // non-hex colour, a missing original-image path and a zero dimension.
        listOf(
            { FaceInputValidator.validateFacePointMap(null) },
            { FaceInputValidator.validateFacePointMap(points.replace(""","72":{"x":72,"y":1}""", "")) },
            { FaceInputValidator.validateLocalImage("$image.missing") },
            { FaceInputValidator.validateFaceColor("reddish") },
            { FaceInputValidator.validateOriginalImage("/missing/o.png") },
            { FaceInputValidator.validateDimension(0) },
        ).forEach { assertThrows(IllegalArgumentException::class.java) { it() } }
    }
}
