/*
 * Robolectric tests for typing prompts, which are server-fetched entries whose keywords, once
 * typed, yield a message to show. The first test serves a prompt list from a temporary folder
 * through the local AppServer, fetches it with TypingPromptNetwork into the Room DAO, and queries
 * TypingPromptProcessor. The second seeds TypingPromptPref and the preference counters directly to
 * check the show limits. Both set the session count to 5 through ScreenMetricsStore, and the
 * session-gap limit is measured against that count. The server is stopped after each test so the
 * next one can serve its own folder.
 */
package com.quadarix.bobbleapp.typingprompt;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

import app.prefs.ScreenMetricsStore;
import appserver.AppServer;
import kotlin.Triple;

@RunWith(RobolectricTestRunner.class)
public class TypingPromptTest {

    /**
     * Each test gets its own folder for the files the server hands out.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        AppServer.stop();
    }

    /**
     * Builds one prompt's JSON with a total max of 3, a daily max of 1 and a repeat gap of 2
     * sessions. Its keywords are the given one plus "birthday", and it has one text message whose
     * click URL and impression tracker the first test reads back.
     */
    private static String prompts(String id, String keyword) {
        return "{\"prompts\":[{\"id\":\"" + id + "\",\"maxCount\":3,\"dailyMaxCount\":1,\"repeatSessionCount\":2,"
                + "\"keywords\":[\"" + keyword + "\",\"birthday\"],\"messages\":[{\"id\":\"m-" + id + "\",\"type\":\"text\","
                + "\"text\":\"Send a sticker\",\"clickURL\":\"bobble://stickerPack/42\","
                + "\"impressionTrackers\":[{\"url\":\"https://track.example/i\",\"type\":\"impression\"}]}]}]}";
    }

    /**
     * Returns the matched keyword, the prompt id and the message, or null when nothing may be
     * shown. The app package is fixed, so only the typed text varies.
     */
    private static Triple<String, String, TypingPromptMessageEntity> prompt(String typed) {
        return TypingPromptProcessor.INSTANCE.canShowTypingPrompt(typed, "com.whatsapp");
    }

    /**
     * Fetched prompts replace the stored ones; a typed keyword, whole and in any case or styled
     * font, brings its prompt's message. Within the interval only a forced fetch calls the server.
     */
    @Test
    public void fetchedPromptShowsForItsKeyword() throws Exception {
        File data = folder.newFolder();
        // The server answers the prompt request from this relative path under its data folder, so
        // the list must be written there before start.
        File list = new File(data, "v4/keywordTypingPrompts");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), prompts("p1", "party").getBytes(StandardCharsets.UTF_8));
        AppServer.start(data);
        TypingPromptDao dao = BobbleRoomDB.Companion.getInstance().typingPromptDao();
        ScreenMetricsStore.getInstance().setSessionCount(5);

        // true forces the fetch. The result lands in the DAO asynchronously, hence the waitFor on
        // the stored prompt.
        TypingPromptNetwork.INSTANCE.getTypingPromptData(true);
        waitFor(() -> dao.getPromptsFromId("p1").size() == 1);
        // Upper-case "PARTY" still matches the lower-case keyword "party".
        Triple<String, String, TypingPromptMessageEntity> shown = prompt("Lets PARTY tonight");
        assertEquals("party", shown.getFirst());
        assertEquals("p1", shown.getSecond());
        assertEquals("bobble://stickerPack/42", shown.getThird().clickURL);
        assertEquals("https://track.example/i", shown.getThird().impressionTrackers.get(0).getUrl());
        // The escaped styled-font text is expected to match the prompt's second keyword.
        assertEquals("birthday", prompt("\uD835\uDC1B\uD835\uDC22\uD835\uDC2B\uD835\uDC2D\uD835\uDC21\uD835\uDC1D\uD835\uDC1A\uD835\uDC32 plans").getFirst());
        // Text containing no keyword gives null rather than an empty result.
        assertNull(prompt("a new apartment"));

        // The served list now holds only p2. An unforced fetch right after the first one stays
        // within the interval and must leave p1 stored. The 300 ms pause gives any asynchronous
        // write time to appear before the check.
        Files.write(list.toPath(), prompts("p2", "wedding").getBytes(StandardCharsets.UTF_8));
        TypingPromptNetwork.INSTANCE.getTypingPromptData(false);
        Thread.sleep(300);
        assertEquals("p1", dao.getAll().get(0).promptId);
        // A forced fetch ignores the interval and replaces the stored prompts, leaving one row.
        // After that, p1's keyword no longer matches and p2's does.
        TypingPromptNetwork.INSTANCE.getTypingPromptData(true);
        waitFor(() -> dao.getPromptsFromId("p2").size() == 1);
        assertEquals(1, dao.getAll().size());
        assertNull(prompt("party time"));
        assertEquals("wedding", prompt("wedding time").getFirst());
    }

    /**
     * Keywords come back from the stored prompts, each taken as it is; the total, daily and
     * session-gap limits hold a matched prompt back, and a new day, also in a new year, starts the
     * daily count again.
     */
    @Test
    public void limitsHoldAMatchedPromptBack() {
        // Seeds the limits the served JSON would give: total 3, daily 1, session gap 2. The
        // keyword ":(" shows that a stored keyword is used as it is.
        TypingPromptPref.INSTANCE.setPromptId("p1");
        TypingPromptPref.INSTANCE.setPromptTypingKeywords("p1", new HashSet<>(Arrays.asList("party", ":(")));
        TypingPromptPref.INSTANCE.setPromptShownMaxCount("p1", 3);
        TypingPromptPref.INSTANCE.setPromptShownDailyMaxCount("p1", 1);
        TypingPromptPref.INSTANCE.setPromptRepeatSessionCount("p1", 2);
        TypingPromptMessageEntity message = new TypingPromptMessageEntity();
        message.id = "m1";
        message.promptId = "p1";
        TypingPromptDao dao = BobbleRoomDB.Companion.getInstance().typingPromptDao();
        // Clearing the table leaves m1 as the only message a passing check can return.
        dao.clearData();
        dao.insertOrUpdate(message).blockingAwait();
        // Emptying the processor's in-memory keyword set makes it reload the keywords from
        // TypingPromptPref instead of keeping ones from earlier calls.
        TypingPromptProcessor.INSTANCE.getPromptKeywords().clear();
        // The counters live in this preference file under per-prompt keys, so each limit can be
        // set without ever showing the prompt.
        SharedPreferences state = BobbleApp.getInstance().getSharedPrefs(BobbleApp.getInstance(), "typing_prompt_prefs", Context.MODE_PRIVATE);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        ScreenMetricsStore.getInstance().setSessionCount(5);

        // A shown count of 4 is over the total max of 3, so nothing shows.
        state.edit().putInt("shown_count_p1", 4).commit();
        assertNull(prompt("party"));
        // With the current session at 5, a last session of 4 is only 1 apart, short of the gap of
        // 2.
        state.edit().putInt("shown_count_p1", 3).putInt("session_count_p1", 4).commit();
        assertNull(prompt("party"));
        // A last session of 3 gives a gap of 2 and passes, but 2 shows already today exceed the
        // daily max of 1.
        state.edit().putInt("session_count_p1", 3).putInt("last_shown_date_p1", today).putInt("shown_daily_count_p1", 2).commit();
        assertNull(prompt("party"));
        // A last date of yesterday starts a new day: the daily count restarts at 0 and the message
        // comes back. The total count of 3 still lets it through.
        state.edit().putInt("last_shown_date_p1", today - 1).commit();
        assertEquals("m1", prompt("party").getThird().id);
        assertEquals(0, TypingPromptPref.INSTANCE.getPromptShownDailyCount("p1"));
        // A last date after today also counts as another day, as happens across a year change when
        // the day of year drops. A daily count of 2 therefore no longer blocks.
        state.edit().putInt("last_shown_date_p1", today + 1).putInt("shown_daily_count_p1", 2).commit();
        assertEquals(":(", prompt(":(").getFirst());
    }
}
