/*
 * Runs the SDK's head sync manager against AppServer, which serves files from a cache folder. Each
 * test starts the server before and stops it after, and first removes heads other tests left
 * behind. apiFile maps an API path under the SDK base URL to the file the server serves for it, so
 * writing that file seeds a response and reading it afterwards shows what an upload stored. Images
 * are real single-colour 4x4 PNGs, so a downloaded copy is recognised by one pixel's colour.
 */
package bobble.heads

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import app.content.adapter.StickerPanelTest.Companion.removeHeads
import appserver.AppServer
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.torvirel.database.HeadDB
import com.quadarix.bobblesdk.torvirel.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.torvirel.model.db.HeadCharacter
import com.quadarix.bobblesdk.torvirel.model.db.HeadData
import com.quadarix.bobblesdk.torvirel.model.db.SyncStatus
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK
import com.quadarix.bobbleapp.TestServer
import okhttp3.HttpUrl
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File

/** Head sync with the replacement server: the sync work, share links and shared heads. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HeadSyncTest {

    private lateinit var data: File
    private lateinit var base: String

    @Before
    fun startServer() {
        data = File(RuntimeEnvironment.getApplication().cacheDir, "server").apply { mkdirs() }
        base = AppServer.start(data)
        // the heads other tests leave would be synced with this test's server too
        removeHeads()
    }

    @After
    fun stopServer() {
        AppServer.stop()
    }

    /**
     * The file path is the encoded path of the full URL, so any path prefix in the base URL is
     * kept in the folder layout; the parent folders are created so the caller can write at once.
     */
    private fun apiFile(path: String) =
        File(data, HttpUrl.get(BobbleCoreSDK.crossAppInterface.baseUrl() + path).encodedPath()).apply { parentFile!!.mkdirs() }

    private fun png(color: Int): ByteArray {
        // A 4x4 ARGB bitmap filled with one colour and compressed losslessly, so pixel (1, 1) read
        // back by colorOf keeps that colour.
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    private fun colorOf(path: String) = File(path).inputStream().use(BitmapFactory::decodeStream).getPixel(1, 1)

    private fun saveLocalHead(name: String, color: Int): CombinedHeadModel {
        val image = File(RuntimeEnvironment.getApplication().filesDir, "$name.png").apply { writeBytes(png(color)) }
        val head = CombinedHeadModel(
            HeadCharacter(name = name, gender = "female", headSource = HeadSource.SELF),
            listOf(HeadData(headId = "h-$name", bobbleType = 2101, headPath = image.path)),
        )
        HeadDB.getInstance().headDao().saveCombinedHead(head)
        return head
    }

    @Test
    fun syncUploadsChangedHeadsAndDownloadsTheServersHeads() {
        // The server's image lives under img/, and the character's faceImageURL below points at it
        // through the server's base URL.
        File(data, "img/server-head.png").apply { parentFile!!.mkdirs() }.writeBytes(png(Color.RED))
        // The server's character list starts with one friend's head, server id 40.
        apiFile("/users/characters").writeText(
            """{"characters":[{"id":40,"name":"Dad","gender":"male","relation":"father","headSource":"FNF","shareKey":"k","headVariants":[{"headId":"s1","bobbleType":2101,"faceImageURL":"$base/img/server-head.png"}]}]}"""
        )
        val mine = saveLocalHead("Me", Color.BLUE)

        TestServer.validateNetwork()
        val sync = BobbleHeadSDK.headSyncManager.sync().test()
        // Waits for either a completion or an error, so a failed sync reaches the assertion
        // instead of waiting out the poll.
        TestServer.waitFor { sync.completions() + sync.errorCount() > 0 }
        sync.assertComplete()

        // The downloaded head is found by its server id 40, saved as a friend's head with the red
        // image.
        val dad = HeadDB.getInstance().headDao().getAllCombinedHeads().single { it.headCharacter.serverId == 40L }
        assertEquals(HeadSource.FNF, dad.headCharacter.headSource)
        assertEquals(Color.RED, colorOf(dad.headData.single().headPath))
        // the upload runs beside the download, which the sync's completion follows
        TestServer.waitFor { HeadDB.getInstance().headDao().getHeadCharacterById(mine.headCharacter.id)!!.syncStatus == SyncStatus.SYNCED }
        // After the upload the local record carries a server id, and the server's stored list
        // holds exactly one entry with that id.
        val uploaded = HeadDB.getInstance().headDao().getHeadCharacterById(mine.headCharacter.id)!!
        val server = JSONObject(apiFile("/users/characters").readText()).getJSONArray("characters")
        val stored = (0 until server.length()).map { server.getJSONObject(it) }.single { it.getLong("id") == uploaded.serverId }
        assertEquals("Me", stored.getString("name"))
        // The share URL the server stored is copied back onto the local record.
        assertEquals(stored.getString("shareUrl"), uploaded.shareUrl)
    }

    @Test
    fun aSharedLinkDownloadsTheHeadAsAFriendsHead() {
        val mine = saveLocalHead("Ria", Color.GREEN)
        val bobbleHead = BobbleHeadSDK.headManager.getHeadById(mine.headCharacter.id, null).blockingGet()

        // The link carries the share key and share id as the query parameters characterShareKey
        // and characterShareId.
        val link = Uri.parse(BobbleHeadSDK.headSyncManager.getShareableLink(bobbleHead).blockingGet())
        val shared = BobbleHeadSDK.headSyncManager.downloadConnectionHead(
            link.getQueryParameter("characterShareKey")!!, link.getQueryParameter("characterShareId")!!, "direct_link"
        ).blockingGet()

        assertEquals("Ria", shared.name)
        assertEquals(HeadSource.FNF, shared.headSource)
        // The downloaded head is a new local record, not the original one.
        assertTrue(shared.characterId != mine.headCharacter.id)
        assertEquals(Color.GREEN, colorOf(shared.headPath))
        // With shareUrl cleared on a copy, the same link is returned again.
        assertEquals(link.toString(), BobbleHeadSDK.headSyncManager.getShareableLink(bobbleHead.copy(shareUrl = null)).blockingGet())
    }
}
