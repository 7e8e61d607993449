/*
 * Checks the story-of-the-day feature under Robolectric. It covers fetching featured stories and
 * their files from a local AppServer into the Room database, raising the story notification,
 * sharing story media through the app's FileProvider, and the story views' call-to-action clicks.
 * Stats preferences, the AppServer and the StoryOfTheDay unique work all outlive a single test, so
 * tearDown turns the story switches off, stops the server and cancels that work, waiting for the
 * cancel to finish. The server's files are written into a TemporaryFolder at paths matching the
 * CDN URLs in the featured JSON, and stories are looked up by id through the story DAO.
 */
package dortator;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.work.WorkManager;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.contacts.AnalyticsTrackerTest;
import app.listener.CtaListener;
import app.prefs.StatsPrefs;
import prefs.PromptCounter;
import app.story.ImageStoryView;
import app.story.VideoStoryView;
import appserver.AppServer;
import stories.StoryData;

@RunWith(RobolectricTestRunner.class)
public class StoryOfTheDayTest {

    /**
     * A fresh folder for each test, deleted afterwards, holds the server's files and the
     * notification image.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        // the stats preferences outlive the test's app: the switches go back off
        StatsPrefs.getInstance().setStoryEnabled(false);
        StatsPrefs.getInstance().setYearlyReviewEnabled(false);
        StatsPrefs.getInstance().setMyStats("");
        AppServer.stop();
        // getResult().get() blocks until the cancel is done, so the next test cannot find the work
        // still enqueued.
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).cancelUniqueWork("StoryOfTheDay").getResult().get();
    }

    /**
     * The featured stories are stored and their story file, assets, raw zip (unzipped), characters
     * and accessories downloaded to the paths kept with them; a fetch within the interval is
     * skipped unless cached stories are asked for.
     */
    @Test
    public void featuredStoriesAreStoredWithTheirDownloadedFiles() throws Exception {
        File data = folder.newFolder();
        // Each file sits at sotd/<name>, matching the path of its URL in featured(), so those
        // downloads are expected to receive these bytes.
        for (String name : new String[]{"story3.png", "assets3.png", "char8.png", "acc9.png"}) {
            write(new File(data, "sotd/" + name), "image".getBytes());
        }
        // The raw zip holds story_3/frame.png, and the test expects frame.png to lie directly in
        // the unzipped raw folder.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, "sotd/raw3.zip")))) {
            zip.putNextEntry(new ZipEntry("story_3/frame.png"));
            zip.write("frame".getBytes());
        }
        // The featured list is served from v4/stories/featured.
        File featured = new File(data, "v4/stories/featured");
        write(featured, featured(1).getBytes());
        AppServer.start(data);
        StatsPrefs.getInstance().setStoryEnabled(true);
        // A last API time of 0 puts the previous fetch far outside the interval, so the first
        // fetch runs.
        StatsPrefs.getInstance().setStoryLastApiTime(0);
        Context context = RuntimeEnvironment.getApplication();
        // a story-of-the-day fetch of an earlier test may still hold the unique work
        WorkManager.getInstance(context).cancelUniqueWork("StoryOfTheDay").getResult().get();

        // false asks for no cached stories, so the interval check applies.
        StoryResourceDownloader.INSTANCE.fetchStoryOfTheDay(context, false);
        // The story row, its raw and assets paths, and the local paths of the first character and
        // accessory are awaited together, since they need not appear at once.
        waitFor(() -> story(3) != null && story(3).getRawPath() != null && story(3).getAssetsPath() != null
                && BobbleRoomDB.Companion.getDatabase().storyCharacterDao().getAll().get(0).getLocalPath() != null
                && BobbleRoomDB.Companion.getDatabase().storyAccessoryDao().getAll().get(0).getLocalPath() != null);
        StoryData story = story(3);
        // The story file keeps its URL's file name under a stories folder.
        assertTrue(story.getImagePath().endsWith("stories/story3.png") && new File(story.getImagePath()).isFile());
        assertTrue(new File(story.getAssetsPath()).isFile());
        assertTrue(new File(story.getRawPath(), "frame.png").isFile());
        assertTrue(new File(BobbleRoomDB.Companion.getDatabase().storyCharacterDao().getAll().get(0).getLocalPath()).isFile());

        write(featured, featured(2).getBytes());
        // A second fetch without the cache flag falls within the interval and is skipped; half a
        // second of sleep lets any run that did start store story 4 before the check.
        StoryResourceDownloader.INSTANCE.fetchStoryOfTheDay(context, false);
        Thread.sleep(500);
        assertNull(story(4));
        // featured(2) now lists ids 3 and 4, so story 4 appearing shows that this fetch ran.
        StoryResourceDownloader.INSTANCE.fetchStoryOfTheDay(context, true);
        waitFor(() -> story(4) != null);
    }

    /**
     * The story notification is raised through FcmNotifier only with the feature on, at most once
     * an interval, and shows the stored story.
     */
    @Test
    public void storyNotificationRespectsItsFlagAndInterval() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File image = folder.newFile("story.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Raw SQL sets up exactly one story, id 6, pointing at the 8 by 8 PNG, with shown and
        // available both 0.
        SupportSQLiteDatabase db = BobbleRoomDB.Companion.getDatabase().getOpenHelper().getWritableDatabase();
        db.execSQL("DELETE FROM stories");
        db.execSQL("INSERT INTO stories (storyId, priority, imagePath, shown, available) VALUES (?, ?, ?, ?, ?)",
                new Object[]{6, 1, image.getPath(), 0, 0});
        // The prompt counter is reset and applied, so earlier display counts start at zero.
        PromptCounter counter = PromptCounter.getInstance();
        counter.setShownCount(0);
        counter.setTodayShownCount(0);
        counter.setLastDisplayedDay(0);
        counter.apply();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling the notification first means the wait below only sees one raised by this
        // test.
        notifications.cancel(9007);
        StatsPrefs.getInstance().setStoryLastNotificationDisplay(0);
        StoryOfTheDayNotifier.INSTANCE.notifyStoryOfTheDay(context);
        // With the feature flag off, nothing is raised and the display time stays 0.
        assertEquals(0, StatsPrefs.getInstance().getStoryLastNotificationDisplay());

        // commit writes the flag synchronously, before the next call reads it.
        context.getSharedPreferences("feature_flags", Context.MODE_PRIVATE).edit().putBoolean("story_feature_enabled", true).commit();
        StoryOfTheDayNotifier.INSTANCE.notifyStoryOfTheDay(context);
        // The second call falls inside the interval, so only one enabled event is queued.
        StoryOfTheDayNotifier.INSTANCE.notifyStoryOfTheDay(context);
        // The display time is stored in seconds and must be within 5 of now.
        assertTrue(System.currentTimeMillis() / 1000 - StatsPrefs.getInstance().getStoryLastNotificationDisplay() < 5);
        assertEquals(1, AnalyticsTrackerTest.queued("StoryOfTheDayNotification_enabled").size());
        waitFor(() -> shadowOf(notifications).getNotification(null, 9007) != null);
        // The notification's tap intent carries the stored story's id, 6, as story_landing_id.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(null, 9007).contentIntent).getSavedIntent();
        assertEquals(6L, tap.getLongExtra("story_landing_id", 0));
    }

    /** The story image and video are shared through the app's FileProvider. */
    @Test
    public void storyImageAndVideoAreSharedThroughTheFileProvider() throws Exception {
        // A started plain Activity, so its shadow records the chooser intents that the share
        // helpers start.
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        DortaTorHelper.INSTANCE.shareImage(context, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "Share", "Story", "Look");
        Uri image = sharedStream(context);
        // The shared Uri must carry the app's FileProvider authority.
        assertEquals("malayalam.keyboard.malayalam.stickers.app.fileprovider", image.getAuthority());

        // The video sits under files/resources/sotd/stories, where the FileProvider is expected to
        // reach it.
        File video = new File(context.getFilesDir(), "resources/sotd/stories/story5.mp4");
        write(video, "video".getBytes());
        DortaTorHelper.INSTANCE.shareVideo(context, Uri.fromFile(video), "Share", "Story", "Look");
        // A file Uri goes in, and the shared stream keeps the file name.
        assertTrue(sharedStream(context).getPath().endsWith("story5.mp4"));
    }

    /** The story views show the call to action and hand the shared image (none for a video) to the CTA listener. */
    @Test
    public void storyViewsCallTheCtaListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        // Each CTA click is recorded as ctaText:filePath, so a null path shows as the text null.
        CtaListener listener = (storyData, filePath) -> clicks.add(storyData.getCtaText() + ":" + filePath);
        StoryData story = new StoryData();
        story.setCtaText("Share now");
        story.setCtaType("share_story");
        story.setUrl("https://cdn.vendor.example/sotd/story3.png");

        ImageStoryView imageView = new ImageStoryView(activity);
        // The image view is bound with a bitmap, which it is expected to hand on as a file path.
        imageView.bind(story, listener, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertEquals("Share now", ((android.widget.TextView) imageView.findViewById(R.id.tv_cta)).getText().toString());
        imageView.findViewById(R.id.ll_share).performClick();
        // substring(10) drops "Share now:", which is ten characters, to get the path, and that
        // path must be an existing file.
        assertTrue(clicks.get(0).startsWith("Share now:") && new File(clicks.get(0).substring(10)).isFile());

        VideoStoryView videoView = new VideoStoryView(activity);
        videoView.bind(story, listener);
        videoView.findViewById(R.id.ll_share).performClick();
        // The video view gets no bitmap, so the listener receives a null path.
        assertEquals("Share now:null", clicks.get(1));
    }

    /** count stories from id 3 on, sharing their files. */
    private static String featured(int count) {
        // Ids run from 3 to 2 + count, so featured(1) lists story 3 and featured(2) lists stories
        // 3 and 4; all of them share the same three file URLs.
        StringBuilder json = new StringBuilder("{\"stories\":[");
        for (int id = 3; id < 3 + count; id++) {
            // A comma goes before every entry except the first, id 3.
            json.append(id > 3 ? "," : "").append("{\"storyId\":").append(id).append(",\"priority\":1,\"available\":true,");
            json.append("\"storyFileUrl\":\"https://cdn.vendor.example/sotd/story3.png\",");
            json.append("\"assetsUrl\":\"https://cdn.vendor.example/sotd/assets3.png\",");
            json.append("\"rawUrl\":\"https://cdn.vendor.example/sotd/raw3.zip\",\"needsRawDownload\":true}");
        }
        // One character and one accessory follow the stories array and close the JSON.
        return json.append("],\"characters\":[{\"id\":9008,\"url\":\"https://cdn.vendor.example/sotd/char8.png\"}],")
                .append("\"accessories\":[{\"id\":9009,\"url\":\"https://cdn.vendor.example/sotd/acc9.png\"}]}").toString();
    }

    private static StoryData story(long id) {
        // Loads all stories and returns the one with this id, or null when none matches.
        return BobbleRoomDB.Companion.getDatabase().getStoryDao().getAllStories().stream()
                .filter(story -> story.getStoryId() == id).findFirst().orElse(null);
    }

    private static Uri sharedStream(Activity activity) {
        // The share helpers start a chooser; its EXTRA_INTENT is the share intent, whose
        // EXTRA_STREAM is the shared Uri.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return share.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private static void write(File file, byte[] bytes) throws Exception {
        // Parent folders are made first, so nested paths such as sotd/raw3.zip can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }
}
