/*
 * Robolectric tests of ApiClient.downloadAnimationPack against a local AppServer. setUp starts the
 * server on a fresh folder and registers the test on the default EventBus. serve() and zip() then
 * place the pack's JSON, zip and resource files where the server answers. Each test waits for the
 * DownloadListener's outcome in results and for AnimationPackManager.activeDownloads to empty. One
 * test checks the stored pack, animations, font and preferences after a good download; the other
 * checks that a missing pack and a zip without the pack folder both end in onError.
 */
package app.network;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ProgressBar;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.AnimationPackRecord;
import com.quadarix.bobbleapp.database.AnimationRecord;
import com.quadarix.bobbleapp.database.FontRecord;
import com.quadarix.bobbleapp.model.ActiveBobbleAnimationPackDownloads;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.prefs.AppStorage;
import app.prefs.BobblePreferences;
import app.repository.AnimationPackRepository;
import app.repository.AnimationRepository;
import app.repository.FontRepository;
import appserver.AppServer;

/**
 * An animation pack is requested, parsed, downloaded with progress on the views registered
 * for it, unpacked and stored with its fonts, wigs, accessories and watermarks.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimationPackTest {

    /**
     * Base of every asset url in the served JSON; each file is written into the data folder at the
     * matching relative path, such as packs/7.zip.
     */
    private static final String CDN = "https://assets.cdn.example/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Strings posted on the default EventBus, collected by onEvent. Copy-on-write lists let
     * callbacks add while waitFor reads them, possibly from other threads.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Outcomes from listener(): complete, or error: followed by the error detail.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private File data;

    /**
     * Receives every String posted on the default EventBus while registered; the failure test
     * waits here for the failure event.
     */
    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        data = folder.newFolder();
        AppServer.start(data);
        // tearDown unregisters this instance; otherwise the default EventBus would keep delivering
        // to a finished test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        AppServer.stop();
    }

    @Test
    public void packIsDownloadedUnpackedAndStoredWithItsResources() throws Exception {
        // Pack 7's JSON declares two zip urls, the pack record, two animations, one font, one wig
        // and one accessory; only the HDPI zip is actually written.
        serve("v4/bobbleAnimationPacks/7/download", "{"
                + "\"fileUrlHDPI\":\"" + CDN + "packs/7.zip\",\"fileUrlXHDPI\":\"" + CDN + "packs/7-xhdpi.zip\","
                + "\"bobbleAnimationPacks\":{\"bobbleAnimationPackId\":7,\"bobbleAnimationPackName\":\"Waves\","
                + "\"bobbleAnimationPackIconImage\":\"icon.png\"},"
                + "\"bobbleAnimations\":["
                + animation(71, "male", ",\"bobbleAnimationTranslatedOTFText\":{\"hi\":\"namaste\"}")
                + "," + animation(72, "female", "") + "],"
                + "\"fonts\":[{\"id\":5,\"name\":\"Round\",\"url\":\"" + CDN + "fonts/round.ttf\"}],"
                + "\"wigsV2\":[{\"id\":3,\"wigInfo\":[{\"url\":\"" + CDN + "wigs/curly.png\"},{\"size\":1}]}],"
                + "\"accessories\":[{\"id\":4,\"accessoryImages\":{\"front\":\"" + CDN + "acc/hat.png\"}}]}");
        // Both entries sit under bobble_animation_pack_7/, the folder the stored icon path points
        // into.
        zip("packs/7.zip", "bobble_animation_pack_7/icon.png", "bobble_animation_pack_7/fg.png");
        // Each resource file's content is its own relative path, so the stored font can be matched
        // to what was served.
        for (String file : new String[]{"fonts/round.ttf", "wigs/curly.png", "acc/hat.png", "wm/brand.png"}) {
            serve(file, file);
        }
        BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();
        prefs.getUserLanguagePref().set("en");
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The horizontal bar registered for pack 7 receives the download progress; the entry is
        // expected to be gone from activeDownloads once the download ends.
        AnimationPackManager.activeDownloads.add(new ActiveBobbleAnimationPackDownloads(7, bar));

        // Pack 7 is requested with display order 2, category featured and content language hi; the
        // assertions below find these on the stored pack and in the preferences.
        ApiClient.downloadAnimationPack(context, 7, 2, "2024-03-01 10:00:00", 0, "featured", "hi", false,
                Priority.HIGH, listener());

        waitFor(() -> results.contains("complete") && AnimationPackManager.activeDownloads.isEmpty());
        AnimationPackRecord pack = AnimationPackRepository.findById(7);
        assertEquals("Waves", pack.getName());
        // The icon path is the pack's folder under /resources/bobbleAnimationPack, resolved
        // through AppStorage.
        assertEquals(AppStorage.getInstance().resolvePath("/resources/bobbleAnimationPack/bobble_animation_pack_7/icon.png"),
                pack.getIconPath());
        assertEquals(2, pack.getDisplayOrder());
        assertEquals("featured", pack.getCategory());
        // One male and one female animation give the pack the gender unisex.
        assertEquals("unisex", pack.getGender());
        assertEquals(BobbleApp.LOG_DATE_FORMAT.parse("2024-03-01 10:00:00"), pack.getDate());
        assertTrue(pack.isActive());
        AnimationRecord animation = AnimationRepository.getDao().load(71L);
        assertEquals(7, animation.getPackId());
        // The animation keeps the watermark url as served, while the file itself lands in
        // resources/watermark.
        assertEquals(CDN + "wm/brand.png", animation.getShareWatermark());
        assertEquals("{\"hi\":\"namaste\"}", animation.getTranslationsJson());
        // Progress above 0 shows that the 64 KB entries were reported on the registered bar.
        assertTrue(bar.getProgress() > 0);
        // The animations draw no heads, so both they and the pack are marked as without heads.
        assertTrue(prefs.animationHeadIds().containsAll(List.of("71", "72")));
        assertTrue(prefs.getSharedPreferences().getStringSet("packs_without_heads", null).contains("7"));
        // The first animation is translated and the content language differed: it follows.
        assertEquals("hi", prefs.getUserLanguagePref().get());
        assertTrue(prefs.getLanguageSwitchedPref().get());

        File resources = new File(AppStorage.getInstance().resolvePath("/resources"));
        // The resources get their own wait after completion: the font is stored under its id as
        // 5.ttf, and the wig, accessory and watermark under their served file names.
        waitFor(() -> new File(resources, "fonts/5.ttf").isFile() && new File(resources, "wigsV2/curly.png").isFile()
                && new File(resources, "accessories/hat.png").isFile() && new File(resources, "watermark/brand.png").isFile()
                && FontRepository.findByName("Round").getFilePath() != null);
        FontRecord font = FontRepository.findByName("Round");
        assertEquals(new File(resources, "fonts/5.ttf").getAbsolutePath(), font.getFilePath());
        // The stored font holds exactly what was served: the text of its own path.
        assertEquals("fonts/round.ttf", Files.readString(new File(resources, "fonts/5.ttf").toPath()));
    }

    @Test
    public void failuresReachTheListenerAndClearTheRegisteredViews() throws Exception {
        // Nothing was served for pack 8, so the request fails with the detail
        // responseFromServerError, and the failure event is posted on the EventBus.
        ApiClient.downloadAnimationPack(context, 8, 0, null, -1, "deep_link_pack_type", null, false,
                Priority.IMMEDIATE, listener());

        waitFor(() -> results.contains("error:responseFromServerError"));
        waitFor(() -> events.contains("bobbbleAnimationAutoPackDownloadFailed"));

        // A zip without the pack's folder is not a pack: nothing is stored.
        serve("v4/bobbleAnimationPacks/9/download", "{\"fileUrlHDPI\":\"" + CDN + "packs/9.zip\","
                + "\"bobbleAnimationPacks\":{\"bobbleAnimationPackId\":9}}");
        zip("packs/9.zip", "other/icon.png");
        AnimationPackManager.activeDownloads.add(new ActiveBobbleAnimationPackDownloads(9, new ProgressBar(context)));

        ApiClient.downloadAnimationPack(context, 9, 0, null, -1, "deep_link_pack_type", null, false,
                Priority.IMMEDIATE, listener());

        // Two results means pack 8's error plus pack 9's outcome.
        waitFor(() -> results.size() == 2 && AnimationPackManager.activeDownloads.isEmpty());
        assertTrue(results.get(1).startsWith("error"));
        // Pack 9 is not stored, and no download reported complete.
        assertNull(AnimationPackRepository.findById(9));
        assertFalse(results.contains("complete"));
    }

    private DownloadListener listener() {
        return new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                results.add("complete");
            }

            @Override
            public void onError(ANError error) {
                results.add("error:" + error.getErrorDetail());
            }
        };
    }

    /**
     * One animation of pack 7 with the given gender and the shared watermark url. Its foreground
     * character is fg.png with an empty heads list, which the pack test expects to be marked as
     * without heads. extra is appended inside the object, as with the translations field of
     * animation 71.
     */
    private static String animation(long id, String gender, String extra) {
        return "{\"bobbleAnimationId\":" + id + ",\"bobbleAnimationPack\":7,\"bobbleAnimationGender\":\"" + gender + "\","
                + "\"bobbleAnimationShareWatermark\":\"" + CDN + "wm/brand.png\","
                + "\"bobbleAnimationInfo\":\"{\\\"animation_foreground_character\\\":{\\\"filename\\\":\\\"fg.png\\\",\\\"heads\\\":[]}}\""
                + extra + "}";
    }

    /**
     * Writes the text as UTF-8 under the data folder, creating the parent folders, for the server
     * to return.
     */
    private void serve(String path, String text) throws Exception {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A zip of the given entries, each 64 KB of noise, so the download reports progress on the way. */
    private void zip(String path, String... entries) throws Exception {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        // A seed of 1 gives the same noise on each run, and random bytes barely compress, so each
        // entry stays near 64 KB inside the zip.
        byte[] noise = new byte[64 * 1024];
        new Random(1).nextBytes(noise);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(noise);
                out.closeEntry();
            }
        }
    }
}
