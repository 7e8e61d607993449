/*
 * Exercises HeadDB's head DAO together with the SDK head manager and the head list adapter. Heads
 * saved straight through the DAO are read back through the manager, through HeadListAdapter and
 * through TorviRelPrefs' current, default and last-selected settings. Manager calls that finish
 * asynchronously are awaited with TestServer.waitFor polling, not assumed to be done on return.
 * save() numbers each variant's bobbleType from 2101 upward in path order, and the variant and
 * local-file assertions rely on that.
 */
package bobble.heads

import android.widget.FrameLayout
import app.heads2.HeadListAdapter
import app.torvirel.TorviRelPrefs
import app.ui.binding.WigRepository
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadCategory
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.torvirel.database.HeadDB
import com.quadarix.bobblesdk.torvirel.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.torvirel.model.db.HeadCharacter
import com.quadarix.bobblesdk.torvirel.model.db.HeadData
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK
import com.quadarix.bobbleapp.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The head store: saving, querying and changing heads, the current head and the head list. */
@RunWith(RobolectricTestRunner::class)
class HeadStoreTest {

    /**
     * Custom getters, so every use fetches the DAO and the manager again instead of keeping one
     * instance.
     */
    private val dao get() = HeadDB.getInstance().headDao()
    private val manager get() = BobbleHeadSDK.headManager

    private fun save(name: String, gender: String, source: HeadSource, vararg paths: String): CombinedHeadModel {
        // mapIndexed gives the first path bobbleType 2101 and the second 2102.
        val head = CombinedHeadModel(
            HeadCharacter(name = name, gender = gender, headSource = source),
            paths.mapIndexed { type, path -> HeadData(bobbleType = 2101 + type, headPath = path) },
        )
        dao.saveCombinedHead(head)
        return head
    }

    /**
     * Writes the name as text so the path points at an existing local file; the content is not a
     * real image.
     */
    private fun localImage(name: String) =
        File(RuntimeEnvironment.getApplication().filesDir, "$name.png").apply { writeText(name) }.path

    @Test
    fun headsAreSavedListedMadeCurrentRenamedRelatedAndDeleted() {
        // Clears the head-created flag; a mascot alone must not set isAnyHeadCreated, while a self
        // head does.
        TorviRelPrefs.setHeadCreated(false)
        save("Mascot", "female", HeadSource.MASCOT, localImage("mascot"))
        assertFalse(BobbleHeadSDK.isAnyHeadCreated)
        val me = save("Me", "male", HeadSource.SELF, localImage("me"))
        val pal = save("Pal", "female", HeadSource.FNF, localImage("pal"), localImage("pal2"))
        assertTrue(BobbleHeadSDK.isAnyHeadCreated)
        // The female change listener is subscribed before the current head changes, so it records
        // the change.
        val femaleChanges = manager.getCurrentHeadChangeListener("female").test()

        manager.setCurrentHead(pal.headCharacter.id)
        // the gender's default is set first, then the last selected head
        TestServer.waitFor { TorviRelPrefs.getLastSelectedHead() == pal.headCharacter.id }
        assertTrue(manager.isCurrentHead(pal.headCharacter.id))
        femaleChanges.assertValueAt(femaleChanges.valueCount() - 1, pal.headCharacter.id)
        // Asking for type 2102 returns that variant of the female current head, the second path
        // saved for it.
        assertEquals(2102, manager.getCurrentHead("female", 2102).blockingGet().bobbleType)
        // A null argument returns all variants of the current head, in type order.
        assertEquals(listOf(2101, 2102), manager.getCurrentHeadAllVariants(null).blockingGet().map { it.bobbleType })
        // Filtering on the self and friend categories leaves out the mascot.
        val mine = manager.getBobbleHeads(BobbleHeadManager.Config().withHeadCategories(HeadCategory.SELF, HeadCategory.FNF)).blockingFirst()
        assertTrue(mine.map { it.name }.containsAll(listOf("Me", "Pal")))
        assertTrue(mine.none { it.headCategory == HeadCategory.MASCOT })

        // Both updates run asynchronously, so the test polls until both are visible.
        manager.updateName(me.headCharacter.id, "Myself")
        manager.updateRelation(pal.headCharacter.id, "best_friend")
        TestServer.waitFor {
            manager.getHeadById(pal.headCharacter.id, null).blockingGet().relation == "best_friend" &&
                manager.getHeadById(me.headCharacter.id, null).blockingGet().name == "Myself"
        }
        // The relation key comes back as a title-case label.
        assertEquals("Best Friend", manager.resolveRelation("best_friend", RuntimeEnvironment.getApplication()))

        manager.delete(pal.headCharacter.id)
        // the record goes first, then the files and the current head
        TestServer.waitFor { dao.getHeadById(pal.headCharacter.id) == null && !manager.isCurrentHead(pal.headCharacter.id) }
        // The head's first image file must be removed along with the record.
        assertFalse(File(pal.headData[0].headPath).exists())
    }

    @Test
    fun headDataStillOnTheServerIsLeftOutOfEveryQuery() {
        // A head whose only variant path is a URL has no local data; the mixed head keeps only its
        // local 2102 variant.
        val remote = save("Remote", "unisex", HeadSource.FNF, "https://cdn.vendor.example/r.png")
        val mixed = save("Mixed", "unisex", HeadSource.FNF, "https://cdn.vendor.example/m.png", localImage("mixed"))
        val fnf = listOf(HeadCategory.FNF)

        assertNull(dao.getHeadById(remote.headCharacter.id))
        // With no local variant the Single fails with NoSuchElementException rather than returning
        // an empty head.
        dao.getHeadSingleById(remote.headCharacter.id).test().assertError(NoSuchElementException::class.java)
        assertEquals(listOf(2102), dao.getHeadById(mixed.headCharacter.id)!!.headData.map { it.bobbleType })
        assertEquals(listOf("Mixed"), dao.getHeadsByGender("unisex").map { it.headCharacter.name })
        // The count query and the list query must agree for the same categories.
        assertEquals(dao.getHeadsByCategories(fnf).blockingFirst().size, dao.getHeadCountByCategories(fnf).blockingFirst())
        assertTrue(dao.getHeadsByCategories(fnf).blockingFirst().none { it.headCharacter.id == remote.headCharacter.id })
        // getAllCombinedHeads is the one call here that still returns both unisex heads, the
        // remote one included.
        assertEquals(2, dao.getAllCombinedHeads().count { it.headCharacter.gender == "unisex" })
    }

    @Test
    fun theHeadListShowsNewestFirstReportsANewHeadAndPutsTheDefaultsFirst() {
        // -1 clears the default head for every gender so the list order depends on creation order
        // alone.
        Gender.values().forEach { TorviRelPrefs.setDefaultHeadCharacterId(it, -1) }
        val old = save("Old", "female", HeadSource.SELF, localImage("old"))
        val current = save("Current", "male", HeadSource.SELF, localImage("current"))
        val selected = ArrayList<BobbleHead>()
        val adapter = HeadListAdapter(RuntimeEnvironment.getApplication())
        adapter.setListener(object : HeadListAdapter.HeadActionListener {
            override fun onHeadSelected(head: BobbleHead) {
                selected.add(head)
            }

            override fun onAddHeadClicked() {}
        })
        // Waits until the adapter holds more than two items: position 0 has view type 0, and the
        // two saved heads follow it.
        TestServer.waitFor { adapter.itemCount > 2 }

        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // Creates and binds holders for positions 1 and 2 to read the shown names; newest first
        // gives Current before Old.
        val names = (1..2).map { position ->
            val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position))
            adapter.onBindViewHolder(holder, position)
            (holder.binding as WigRepository).headName.text
        }
        assertEquals(0, adapter.getItemViewType(0))
        assertEquals(listOf("Current", "Old"), names)
        // Saving a head while the adapter is listening calls onHeadSelected exactly once with that
        // new head.
        save("New", "female", HeadSource.FNF, localImage("new"))
        TestServer.waitFor { selected.isNotEmpty() }
        assertEquals("New", selected.single().name)
        // Stops the adapter before the defaults change below.
        adapter.dispose()

        // With Old as the female default, Current as the male default and female as the last
        // selected gender, the two defaults lead the list with the female one first.
        TorviRelPrefs.setDefaultHeadCharacterId(Gender.MALE, current.headCharacter.id)
        TorviRelPrefs.setDefaultHeadCharacterId(Gender.FEMALE, old.headCharacter.id)
        TorviRelPrefs.setLastSelectedGender(Gender.FEMALE)
        val heads = manager.getBobbleHeads(BobbleHeadManager.Config().withHeadCategories(HeadCategory.SELF)).blockingFirst()
        assertEquals(listOf("Old", "Current"), heads.take(2).map { it.name })
    }
}
