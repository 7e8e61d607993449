/*
 * Checks that ThemePromptDao.refresh removes theme prompts whose shown count has reached their
 * maximum, using an in-memory Room database built and closed inside the test.
 */
package com.quadarix.bobbleapp.roomDB;

import androidx.room.Room;

import com.quadarix.bobbleapp.model.ThemePrompts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BobbleRoomDBTest {

    /**
     * Builds a prompt with the given id, limit and shown count, plus an English text "Try "
     * followed by the id, so the text map can be checked after refresh.
     */
    private static ThemePrompts prompt(String id, int maxCount, int countShown) {
        ThemePrompts prompt = new ThemePrompts();
        prompt.id = id;
        prompt.maxCount = maxCount;
        prompt.localConfig.countShown = countShown;
        prompt.text = new HashMap<>();
        prompt.text.put("en", "Try " + id);
        return prompt;
    }

    @Test
    public void refreshDropsThePromptsShownTheirMaximumNumberOfTimes() {
        // allowMainThreadQueries is needed because the DAO is called directly on the test thread.
        BobbleRoomDB db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), BobbleRoomDB.class)
                .allowMainThreadQueries().build();
        ThemePromptDao dao = db.themePromptDao();
        dao.insertAll(Arrays.asList(prompt("fresh", 3, 1), prompt("used", 3, 2)));
        ThemePrompts used = prompt("used", 3, 3);
        // The update replaces used with a copy shown 3 of 3 times; blockingAwait waits for the
        // returned Completable so refresh sees the change.
        dao.update(used).blockingAwait();

        // After refresh, used (3 of 3) is gone and fresh (1 of 3) stays with its text and
        // localConfig unchanged.
        dao.refresh();

        List<ThemePrompts> left = dao.getAll();
        assertEquals(1, left.size());
        assertEquals("fresh", left.get(0).id);
        assertEquals("Try fresh", left.get(0).text.get("en"));
        assertEquals(1, left.get(0).localConfig.countShown);
        db.close();
    }
}
