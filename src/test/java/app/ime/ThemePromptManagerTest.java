/*
 * Runs ThemePromptManager over a fixed JSON config, using the Room prompt table, StatsPrefs and
 * the session count in ScreenMetricsStore. refreshPrompts stores the keyboardTheme prompts and
 * copies the storyOfTheDay entry's maxCount and textColor to StatsPrefs. findActivePrompt picks a
 * prompt due at the current session count. recordImpression raises the stored shown count in the
 * background, which the impression helper waits for.
 */
package app.ime;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quadarix.bobbleapp.model.ThemePrompts;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.ThemePromptDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.ScreenMetricsStore;
import app.prefs.StatsPrefs;

@RunWith(RobolectricTestRunner.class)
public class ThemePromptManagerTest {

    /**
     * Two keyboardTheme prompts and one storyOfTheDay entry. "dark" is due from session 5, again 3
     * sessions after each impression, at most 2 times; "neon" is due from session 1, at most once.
     */
    private static final String PROMPTS = "[{\"id\":\"dark\",\"type\":\"keyboardTheme\",\"minKBSessionCount\":5,"
            + "\"repeatKBSessionCount\":3,\"maxCount\":2,\"text\":{\"en\":\"Try dark\"}},"
            + "{\"id\":\"neon\",\"type\":\"keyboardTheme\",\"minKBSessionCount\":1,\"repeatKBSessionCount\":3,\"maxCount\":1},"
            + "{\"id\":\"sotd\",\"type\":\"storyOfTheDay\",\"maxCount\":4,\"textColor\":\"#FFFFFF\",\"text\":{\"en\":\"Your story\"}}]";

    /**
     * The config's theme prompts are stored (its story-of-the-day entry goes to the story prefs);
     * the first prompt due is picked, and each impression counts and starts its repeat gap; a
     * refresh keeps the counts and drops the prompts shown their maximum number of times.
     */
    @Test
    public void promptsAreRefreshedPickedAndCounted() throws Exception {
        ThemePromptDao dao = BobbleRoomDB.Companion.getInstance().themePromptDao();
        // Empties the table with raw SQL so rows left by other tests do not count.
        BobbleRoomDB.Companion.getInstance().getOpenHelper().getWritableDatabase().execSQL("DELETE FROM theme_prompts");
        ThemePromptManager.refreshPrompts(PROMPTS);
        assertEquals(2, dao.getAll().size());
        assertEquals(4, StatsPrefs.getInstance().getStoryAutoDisableMaxCount());
        assertEquals("#FFFFFF", StatsPrefs.getInstance().getStoryTextColor());

        // Trace: at session 2 only "neon" is due; at 6 "neon" has hit its maximum of 1 and "dark"
        // is due; at 8 "dark" is within its gap of 3 after 6, so nothing is due; at 9, which is 6
        // + 3, "dark" is due again.
        ScreenMetricsStore.getInstance().setSessionCount(2);
        impression(ThemePromptManager.findActivePrompt(), "neon");
        ScreenMetricsStore.getInstance().setSessionCount(6);
        impression(ThemePromptManager.findActivePrompt(), "dark");
        ScreenMetricsStore.getInstance().setSessionCount(8);
        assertNull(ThemePromptManager.findActivePrompt());
        ScreenMetricsStore.getInstance().setSessionCount(9);
        assertEquals("dark", ThemePromptManager.findActivePrompt().id);

        // The second refresh drops "neon", already shown its maximum once, and keeps "dark" with
        // countShown 1 and its config text.
        ThemePromptManager.refreshPrompts(PROMPTS);
        assertEquals(1, dao.getAll().size());
        assertEquals("dark", dao.getAll().get(0).id);
        assertEquals(1, dao.getAll().get(0).localConfig.countShown);
        assertEquals("Try dark", dao.getAll().get(0).text.get("en"));
    }

    /**
     * Checks the picked prompt's id, records the impression, then waits until that id's stored row
     * shows countShown 1, since the count is written in the background.
     */
    private static void impression(ThemePrompts prompt, String id) throws InterruptedException {
        assertEquals(id, prompt.id);
        ThemePromptManager.recordImpression(prompt);
        waitFor(() -> BobbleRoomDB.Companion.getInstance().themePromptDao().getAll().stream()
                .anyMatch(stored -> stored.id.equals(id) && stored.localConfig.countShown == 1));
    }
}
