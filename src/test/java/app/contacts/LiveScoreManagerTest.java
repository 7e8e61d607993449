/*
 * Checks how LiveScoreManager fetches cricket scores from a local AppServer and passes them to the
 * CricketLiveScores view. Each test writes server responses as files under a temporary folder with
 * put. It then drives refreshScores and the main looper and waits for the view's scores or the
 * stored config to change. setUp resets the manager singleton by reflection, destroys the view,
 * and clears the stored next-match time and schedule. This keeps state from one test out of the
 * next.
 */
package app.contacts;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.inputmethod.keyboard.cricketScore.CricketLiveScores;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.prefs.ConfigManager;
import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LiveScoreManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File data;

    @Before
    public void setUp() throws Exception {
        // The singleton field is set to null, so getInstance builds a new manager for this test.
        Field instance = LiveScoreManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        CricketLiveScores.getInstance().destroy();
        ConfigManager.getInstance().setNextMatchStartTime(0L);
        ConfigManager.getInstance().setScheduledMatchesJson("");
        // Persists the two reset values before the manager reads them.
        ConfigManager.getInstance().apply();
        data = folder.newFolder();
        AppServer.start(data);
    }

    private void put(String path, String json) throws Exception {
        // The path is relative to the server folder and matches the request path the server
        // answers it for.
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static String scores() {
        return String.valueOf(CricketLiveScores.getInstance().getScores());
    }

    /**
     * With a live match the instant score is shown and the score stream opened; scores the server
     * is given reach the keyboard until the idle check closes the stream (a busy stream gets
     * another check).
     */
    @Test
    public void liveScoresStreamUntilIdle() throws Exception {
        // The instant score names match 1, and the stream for that match returns a newer score.
        // Seeing 121/3 therefore shows the stream was opened.
        put("v2/cricket/instantScore", "{\"matches\":[{\"id\":1,\"score\":\"120/3\"}]}");
        put("v2/cricket/livescore/1", "{\"matches\":[{\"id\":1,\"score\":\"121/3\"}]}");
        LiveScoreManager manager = LiveScoreManager.getInstance();

        manager.refreshScores(true);
        waitFor(() -> scores().contains("121/3"));
        // Live scores are shown rather than a match schedule.
        assertFalse(CricketLiveScores.getInstance().isScheduled());

        manager.setConnectionIdle(true);
        // With setConnectionIdle(true) and five minutes of main-looper time, a new response still
        // reaches the view, so the stream stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        put("v2/cricket/livescore/2", "{\"matches\":[{\"id\":1,\"score\":\"122/3\"}]}");
        waitFor(() -> scores().contains("122/3"));

        // With setConnectionIdle(false) and another five minutes, the later response must not
        // appear, so the stream is expected to be closed.
        manager.setConnectionIdle(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        put("v2/cricket/livescore/3", "{\"matches\":[{\"id\":1,\"score\":\"123/3\"}]}");
        // Real time for a request to finish if one were still being made. The looper is then
        // drained so any delivery would already show.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scores().contains("122/3"));
    }

    /**
     * Scheduled matches are cached with the next start; outside the lead window the score view
     * closes, and the next refresh replays the cache without asking the server.
     */
    @Test
    public void scheduledMatchesAreCachedAndReplayed() throws Exception {
        // Start times are in seconds, one hour ahead. The second match starts 60 s before the
        // first, so the stored next start is expected to be the earlier one, converted to
        // milliseconds.
        long start = System.currentTimeMillis() / 1000 + 3600;
        put("v2/cricket/instantScore", "{\"matches\":[],\"scheduledMatches\":[{\"matchDetails\":{\"startTime\":"
                + (start + 60) + "}},{\"matchDetails\":{\"startTime\":" + start + "}}]}");
        CricketLiveScores view = CricketLiveScores.getInstance();
        // The view is given an empty message first. After the refresh its session is expected to
        // be closed, since the match is an hour away.
        view.onMessageReceived("{}", false, false);

        LiveScoreManager.getInstance().refreshScores(true);
        waitFor(() -> ConfigManager.getInstance().getNextMatchStartTime() == start * 1000);
        assertFalse(view.isSessionOpen());
        assertTrue(ConfigManager.getInstance().getScheduledMatchesJson().contains("scheduledMatches"));

        // The server now answers with a live match. The refresh is still expected to replay the
        // cached schedule, so the view shows scheduledMatches and reports isScheduled.
        put("v2/cricket/instantScore", "{\"matches\":[{\"id\":2}]}");
        LiveScoreManager.getInstance().refreshScores(true);
        waitFor(() -> scores().contains("scheduledMatches"));
        assertTrue(CricketLiveScores.getInstance().isScheduled());
    }
}
