/*
 * Checks the yearly stories sync and the promo banner against a local server that answers from
 * files in a temporary folder. setUp writes a sticker image, starts the server and resets the
 * stored stats and the last sync time; each test writes the stories response it needs before
 * calling YearlyStoriesSync. Results are read back from StatsPrefs, YearlyStoriesPrefs and the
 * story table in BobbleRoomDB, polled with the shared waitFor or, where nothing should change,
 * checked after a half-second sleep. tearDown switches the stats features off and cancels the
 * sticker download and story-of-the-day work.
 */
package stories;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.work.WorkManager;

import com.quadarix.bobbleapp.managers.StickerDownloadManager;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.file.Files;

import app.prefs.StatsPrefs;
import app.prefs.YearlyStoriesPrefs;
import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class YearlyStoriesSyncTest {

    /**
     * A new folder per test, deleted by the rule afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File data;

    @Before
    public void setUp() throws Exception {
        data = folder.newFolder();
        // Written before the server starts, at the path the test later expects the downloaded
        // sticker's contents from.
        write("stickers/42.png", "sticker");
        AppServer.start(data);
        // An empty stats string and a last sync time of 0 make the next unforced sync due and
        // leave no stories from a previous test.
        StatsPrefs.getInstance().setMyStats("");
        YearlyStoriesPrefs.getInstance().setLastSyncTime(0);
        YearlyStoriesPrefs.getInstance().apply();
    }

    @After
    public void tearDown() throws Exception {
        // the stats preferences outlive the test's app: the switches go back off
        StatsPrefs.getInstance().setStoryEnabled(false);
        StatsPrefs.getInstance().setYearlyReviewEnabled(false);
        StatsPrefs.getInstance().setMyStats("");
        AppServer.stop();
        // WorkManager outlives the test's app: its network tracker stops watching this app now
        WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        // getResult().get() blocks until each cancellation is done, so no queued work runs into
        // the next test.
        work.cancelAllWorkByTag(StickerDownloadManager.class.getName()).getResult().get();
        work.cancelUniqueWork("StoryOfTheDay").getResult().get();
    }

    /** Due yearly stories are stored, and the sticker download work stores each story's sticker. */
    @Test
    public void yearlyStoriesAreStoredAndTheirStickersDownloaded() throws Exception {
        // The review switch is enabled and applied before the sync, which does nothing while it is
        // off.
        StatsPrefs.getInstance().setYearlyReviewEnabled(true);
        StatsPrefs.getInstance().apply();
        write("v4/users/yearlyKeyboardUsageStories", "{\"stories\":[{\"type\":\"top_sticker\",\"sticker\":"
                + "{\"id\":42,\"count\":120,\"url\":\"https://cdn.vendor.example/stickers/42.png\"}}]}");

        // the download work waits for a validated connection
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Only a network marked validated lets the constrained download work start, so the active
        // network is given that capability.
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);

        // Not forced; it runs because the last sync time is 0.
        YearlyStoriesSync.sync(false);
        // The sticker's entry is written by the download work, so waiting for it also covers
        // storing the stories.
        waitFor(() -> !StatsPrefs.getInstance().getStickerStats(42).isEmpty());
        assertTrue(StatsPrefs.getInstance().getMyStats().contains("top_sticker"));
        assertTrue(YearlyStoriesPrefs.getInstance().getLastSyncTime() > 0);
        // The entry keeps the story's count of 120 and a localPath to the downloaded file.
        JSONObject sticker = new JSONObject(StatsPrefs.getInstance().getStickerStats(42));
        assertEquals(120, sticker.getInt("count"));
        assertEquals("sticker", Files.readString(new File(sticker.getString("localPath")).toPath()));
    }

    /** A sync is skipped while disabled and, unless forced, while not due; a response without stories is not kept. */
    @Test
    public void syncFollowsTheSwitchTheIntervalAndTheResponse() throws Exception {
        write("v4/users/yearlyKeyboardUsageStories", "{\"stories\":[{\"type\":\"mood\"}]}");
        // Even a forced sync does nothing while the switch is off.
        StatsPrefs.getInstance().setYearlyReviewEnabled(false);
        StatsPrefs.getInstance().apply();
        YearlyStoriesSync.sync(true);
        StatsPrefs.getInstance().setYearlyReviewEnabled(true);
        StatsPrefs.getInstance().apply();
        // A last sync just now makes the unforced call below not due.
        YearlyStoriesPrefs.getInstance().setLastSyncTime(System.currentTimeMillis());
        YearlyStoriesPrefs.getInstance().apply();
        YearlyStoriesSync.sync(false);
        // Nothing should happen, so there is no condition to wait for; the sleep gives any sync
        // time to run before checking the stats are still empty.
        Thread.sleep(500);
        assertEquals("", StatsPrefs.getInstance().getMyStats());

        // Forced, so it runs despite the recent sync time.
        YearlyStoriesSync.sync(true);
        waitFor(() -> StatsPrefs.getInstance().getMyStats().contains("mood"));
        // A response with an empty stories list must leave the mood story from the previous sync
        // in place.
        write("v4/users/yearlyKeyboardUsageStories", "{\"stories\":[]}");
        YearlyStoriesSync.sync(true);
        Thread.sleep(500);
        assertTrue(StatsPrefs.getInstance().getMyStats().contains("mood"));
    }

    /** The promo banner fetches the story of the day once the contacts permission is granted. */
    @Test
    public void promoBannerFetchesTheStoryOfTheDay() throws Exception {
        write("v4/stories/featured", "{\"stories\":[{\"storyId\":9081,\"priority\":1}]}");
        StatsPrefs.getInstance().setStoryEnabled(true);
        // Without the contacts permission no featured story is fetched; after a short sleep story
        // 9081 must still be absent.
        YearlyStoriesSync.showPromoBanner(true);
        Thread.sleep(500);
        assertTrue(BobbleRoomDB.Companion.getDatabase().getStoryDao().getAllStories().stream().noneMatch(story -> story.getStoryId() == 9081));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        YearlyStoriesSync.showPromoBanner(true);
        waitFor(() -> BobbleRoomDB.Companion.getDatabase().getStoryDao().getAllStories().stream().anyMatch(story -> story.getStoryId() == 9081));
    }

    /**
     * Writes text at a path under the served folder, creating the parent folders first.
     */
    private void write(String path, String text) throws Exception {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }
}
