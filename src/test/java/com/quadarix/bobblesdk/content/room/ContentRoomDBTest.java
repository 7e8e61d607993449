/*
 * Tests for the content Room database's sticker pack and recent sticker DAOs, run against an
 * in-memory instance. A plain Application replaces the app's own, so only Room and the DAOs take
 * part. Main-thread queries are allowed, so plain DAO calls run inline. Suspend DAO calls are
 * driven from Java through runBlocking, with the continuation passed in. A new database is built
 * before each test and closed after it, so no rows carry over.
 */
package com.quadarix.bobblesdk.content.room;

import android.app.Application;

import androidx.room.Room;

import com.quadarix.bobblesdk.content.model.db.ContentEventParams;
import com.quadarix.bobblesdk.content.model.db.RecentStickersModel;
import com.quadarix.bobblesdk.content.model.db.StickerPackModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import app.stickers.RecentStickersDao;
import app.stickers.StickerPackDao;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentRoomDBTest {

    private ContentRoomDB db;

    @Before
    public void openDatabase() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), ContentRoomDB.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void closeDatabase() {
        db.close();
    }

    /**
     * Builds a pack with the given id and the name "pack " + id; every other field is left null,
     * false or zero apart from one true flag.
     */
    private static StickerPackModel pack(int id) {
        return new StickerPackModel(id, null, "pack " + id, null, null, false, false, 0L, 0L, false, false, true, false, null, 0L, 0);
    }

    @Test
    public void stickerPackQueriesRunOnTheStickerPackTable() throws Exception {
        StickerPackDao dao = db.getStickerDao();
        dao.insertStickerPack(pack(1));
        dao.insertStickerPack(pack(2));

        // Sets pack 2's order to 7. It is read back as packs.get(1), pack 2 being the second of
        // the two inserted.
        dao.updateOrder(2, 7L);

        assertTrue(dao.isStickerPackPresent(2));
        assertFalse(dao.isStickerPackPresent(3));
        List<StickerPackModel> packs = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> dao.getAllStickerPacks(cont));
        assertEquals(7L, packs.get(1).getOrder());
        // delete returns the number of rows removed: pack 1 exists and pack 3 was never inserted,
        // so the count is 1.
        assertEquals(1, dao.delete(Arrays.asList(pack(1), pack(3))));
    }

    @Test
    public void recentStickerWithTheSameCacheKeyReplacesTheStoredOne() throws Exception {
        RecentStickersDao dao = db.getContentDao();
        // Both rows share the cache key "key" but differ in sticker id and path.
        RecentStickersModel first = new RecentStickersModel(1, "/recent/1.webp", new ContentEventParams(), "key");
        RecentStickersModel second = new RecentStickersModel(2, "/recent/2.webp", new ContentEventParams(), "key");
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> dao.insertRecentSticker(first, cont));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> dao.insertRecentSticker(second, cont));

        // first takes the flow's first emission, which is the table's current contents.
        List<RecentStickersModel> recent = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> FlowKt.first(dao.observeRecentStickers(), cont));

        // One row is left, holding the second sticker, so an insert with an existing cache key
        // replaces the stored row.
        assertEquals(1, recent.size());
        assertEquals(2, recent.get(0).getStickerId());
    }
}
