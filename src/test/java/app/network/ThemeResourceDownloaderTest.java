/*
 * Tests ThemeResourceDownloader against the local AppServer, which answers each resource URL's
 * path /themes/7/<name> from the file data/themes/7/<name> in a temporary folder. theme() builds a
 * theme whose URLs all start with CDN, and one shared callback stores a success or a failure in
 * two atomic references that the tests poll with waitFor. The first test fills the server folder
 * and checks where each resource landed. The second starts the server empty and checks that the
 * theme is reported as failed.
 */
package app.network;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.androidnetworking.error.ANError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quadarix.bobbleapp.model.Theme;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import app.callbacks.ThemeDownloadCallback;
import app.util.ThemeImageCollector;
import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeResourceDownloaderTest {

    /**
     * Every URL in the test theme starts with this prefix. Its path part, /themes/7/, matches the
     * folder that the first test fills.
     */
    private static final String CDN = "https://cdn.app.example/themes/7/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The downloader reports completion asynchronously, so results go into atomic references that
     * waitFor reads from the test thread. A null value means that outcome has not been reported.
     */
    private final AtomicReference<Theme> done = new AtomicReference<>();
    private final AtomicReference<ANError> failed = new AtomicReference<>();

    private final ThemeDownloadCallback callback = new ThemeDownloadCallback() {
        @Override
        public void onThemeDownloaded(Theme theme) {
            done.set(theme);
        }

        @Override
        public void onThemeDownloadFailed(Theme theme, ANError error) {
            failed.set(error);
        }
    };

    /**
     * The first animation effect has an empty URL, which covers the skipped-effect case. keyImage
     * picks the key background file, so the failure test can name a file the server lacks.
     */
    private static Theme theme(String keyImage) {
        return new Gson().fromJson("{\"themeId\":7,\"themeBackgroundImage\":\"" + CDN + "bg.png\","
                + "\"soundEffects\":[{\"url\":\"" + CDN + "tap.wav\"}],"
                + "\"animationEffects\":[{\"url\":\"\"},{\"url\":\"" + CDN + "pop.json\"}],"
                + "\"keyBackgroundImageURL\":\"" + CDN + keyImage + "\","
                + "\"functionalEmojiPanelKeyBackgroundImageURL\":\"" + CDN + "emoji.png\"}", Theme.class);
    }

    /**
     * The background, the sound and animation effects and the key images collected from the theme
     * are stored in the theme's folder, their paths set on it, and completion reported once; an
     * effect without a URL is skipped without holding completion back.
     */
    @Test
    public void themeResourcesAreStoredAndCompletionReported() throws Exception {
        // Each file holds its own name as content, so the assertion on the stored key image can
        // tell which file was saved.
        File data = folder.newFolder();
        File cdn = new File(data, "themes/7");
        cdn.mkdirs();
        for (String name : new String[]{"bg.png", "tap.wav", "pop.json", "key.png", "emoji.png"}) {
            Files.write(new File(cdn, name).toPath(), name.getBytes(StandardCharsets.UTF_8));
        }
        AppServer.start(data);
        Theme theme = theme("key.png");

        // The key image URLs come from ThemeImageCollector and are passed alongside the theme.
        ThemeResourceDownloader.getInstance().downloadTheme(theme, ThemeImageCollector.collectThemeImageUrls(theme), callback);
        waitFor(() -> done.get() != null);

        assertNull(failed.get());
        // Reading the stored file back proves it was downloaded rather than only having its path
        // set.
        assertEquals("key.png", Files.readString(new File(theme.keyBackgroundImageURI).toPath()));
        assertTrue(theme.keyBackgroundImageURI.endsWith("resources/customTheme/7/key.png"));
        assertTrue(theme.functionalEmojiPanelKeyBackgroundImageURI.endsWith("7/emoji.png"));
        // The stored paths are read from the theme's Gson tree by their JSON names.
        JsonObject stored = new Gson().toJsonTree(theme).getAsJsonObject();
        assertTrue(new File(stored.get("storedThemeBackgroundImage").getAsString()).isFile());
        assertTrue(stored.getAsJsonArray("soundEffects").get(0).getAsJsonObject().get("localPath").getAsString().endsWith("tap.wav"));
        // Index 1 is used because the effect at index 0 has no URL and gets no local path.
        assertTrue(stored.getAsJsonArray("animationEffects").get(1).getAsJsonObject().get("localPath").getAsString().endsWith("pop.json"));
        // Once every resource is handled, the remaining-resource count on the theme is zero.
        assertEquals(0, theme.getNumberOfResourcesToDownload());
    }

    /** A resource the server lacks reports the theme as failed with the server's answer. */
    @Test
    public void missingResourceFailsTheTheme() throws Exception {
        // With an empty server folder, every resource request is answered 404.
        AppServer.start(folder.newFolder());
        Theme theme = theme("gone.png");

        ThemeResourceDownloader.getInstance().downloadTheme(theme, ThemeImageCollector.collectThemeImageUrls(theme), callback);
        waitFor(() -> failed.get() != null);

        assertEquals(404, failed.get().getErrorCode());
        // A failure must not also report completion.
        assertNull(done.get());
    }
}
