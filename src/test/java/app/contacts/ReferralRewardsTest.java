/*
 * Checks that ReferralProgressManager downloads a referral's animation packs and stories from a
 * local AppServer, stores them and reports progress. setUp serves a pack description, two template
 * descriptions and a zipped pack from a temporary folder. It also resets the manager singleton,
 * grants the contacts permission and registers the test on the default EventBus. Each
 * AnalyticsEvent posted there has its type collected in events. Story ids that fail to download
 * are kept in the pendingStoryIds preference, and a later call retries them.
 */
package app.contacts;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.analytics.AnalyticsEvent;
import app.prefs.BobblePreferences;
import app.repository.AnimationPackRepository;
import app.repository.TemplateRepository;
import appserver.AppServer;
import appserver.ServerRoute;

@RunWith(RobolectricTestRunner.class)
public class ReferralRewardsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Events may be added from another thread while waitFor reads this list, so a copy-on-write
     * list is used.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    private File data;

    /**
     * Registered in setUp. Each posted event's type is added in arrival order, and the first test
     * checks that order exactly.
     */
    @Subscribe
    public void onEvent(AnalyticsEvent event) {
        events.add(event.type);
    }

    @Before
    public void setUp() throws Exception {
        // the manager is a process-wide singleton: each test starts with a fresh one for its app
        Field instance = ReferralProgressManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        data = folder.newFolder();
        // Both density variants point at the same zip, so the same archive is downloaded whichever
        // of the two is used.
        put("v4/bobbleAnimationPacks/57/download", "{\"fileUrlHDPI\":\"https://cdn.app.example/packs/57.zip\","
                + "\"fileUrlXHDPI\":\"https://cdn.app.example/packs/57.zip\","
                + "\"bobbleAnimationPacks\":{\"bobbleAnimationPackId\":57,\"bobbleAnimationPackName\":\"Diwali\"}}");
        // Ids 91 and 92 share one name, so either test can check the stored template by that name.
        for (int id : new int[]{91, 92}) {
            put("v4/templates/download/" + id, "{\"id\":" + id + ",\"type\":\"celeb\",\"name\":\"Diwali\"}");
        }
        File zip = new File(data, "packs/57.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The test later expects pack.json to sit directly inside the pack's stored local
            // path.
            out.putNextEntry(new ZipEntry("bobble_animation_pack_57/pack.json"));
            out.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        // Started only once every served file exists.
        AppServer.start(data);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private void put(String path, String json) throws Exception {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A referral's animation pack and story are downloaded and stored, with progress and
     * completion posted on the bus; asked again, the stored ones are reported instead.
     */
    @Test
    public void referralPackAndStoryAreDownloadedWithProgress() throws Exception {
        ReferralProgressManager manager = ReferralProgressManager.getInstance();
        // The ids arrive as a JSON array encoded inside a string value.
        manager.downloadAnimationPacks(new JSONObject("{\"downloadAnimationPacks\":\"[57]\"}"), true);
        manager.downloadStories(new JSONObject("{\"downloadTemplates\":\"[91]\"}"), true);
        waitFor(() -> events.contains("referral_type_complete"));

        // The exact list for both calls together: two progress events, then a single completion.
        assertEquals(List.of("referral_type_progress", "referral_type_progress", "referral_type_complete"), events);
        assertTrue(new File(AnimationPackRepository.findById(57).getLocalPath(), "pack.json").isFile());
        assertEquals("Diwali", TemplateRepository.getDao().load(91L).getName());
        // Repeating the calls returns the stored ids, 57 and 91, and no story is left pending.
        assertEquals(57, manager.downloadAnimationPacks(new JSONObject("{\"downloadAnimationPacks\":\"[57]\"}"), true));
        assertEquals(91, manager.downloadStories(new JSONObject("{\"downloadTemplates\":\"[91]\"}"), true));
        assertEquals("[]", BobbleApp.getInstance().getAppSettings().pendingStoryIds().get());
    }

    /**
     * A story that fails on the connection stays pending and is fetched by the next call, even
     * one with no ids; with the bus off, progress shows as a notification.
     */
    @Test
    public void storyFailingOnTheConnectionIsRetried() throws Exception {
        BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();
        ReferralProgressManager manager = ReferralProgressManager.getInstance();
        // Set before any download, so the completion lands in the notification read at the end.
        manager.setNotifyEnabled(false);
        // Points the server route at port 1 on the loopback address, where no server is expected
        // to listen, so the story request fails on the connection. Completion is still posted.
        System.setProperty(ServerRoute.PROPERTY, "http://127.0.0.1:1");
        manager.downloadStories(new JSONObject("{\"downloadTemplates\":\"[92]\"}"), true);
        waitFor(() -> events.contains("referral_type_complete"));
        // The failed id 92 is kept as pending.
        assertEquals("[92]", prefs.pendingStoryIds().get());

        // With the server running again, the next call is expected to succeed.
        AppServer.start(data);
        events.clear();
        manager.downloadStories(new JSONObject(), true);
        waitFor(() -> events.contains("referral_type_complete"));
        // The stored template, together with the now empty pending list, shows that id 92 was
        // fetched by a call that named no ids.
        assertEquals("Diwali", TemplateRepository.getDao().load(92L).getName());
        assertEquals("[]", prefs.pendingStoryIds().get());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(111);
        assertEquals("Download completed", shadowOf(shown).getContentText());
    }
}
