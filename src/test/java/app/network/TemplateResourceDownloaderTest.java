/*
 * Tests the download of template resources. A template's background image and the faces of its
 * actors are fetched from AppServer and stored on disk and in their rows, and the template id is
 * reported to the subscriber once all its resources are local. The downloader is a shared instance
 * keyed by URL: currentlyDownloadingUrls maps each URL in flight to the ids waiting on it, and it
 * must be empty once every download has finished or failed. Each test subscribes before requesting
 * and unsubscribes before the server stops.
 */
package app.network;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadarix.bobbleapp.database.Character;
import com.quadarix.bobbleapp.database.Face;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.TemplateActor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import app.repository.CharacterRepository;
import app.repository.FaceRepository;
import app.repository.TemplateActorRepository;
import app.repository.TemplateRepository;
import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class TemplateResourceDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final TemplateResourceDownloader downloader = TemplateResourceDownloader.getInstance();
    /**
     * Receives each reported template id. It is copy-on-write because reports may come from
     * another thread while waitFor polls.
     */
    private final List<Long> complete = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Writes 4x4 PNGs at img/bg.png and img/face.png. The test URLs end in these paths and are
        // expected to be answered from these files.
        File data = folder.newFolder();
        for (String name : new String[]{"bg", "face"}) {
            File image = new File(data, "img/" + name + ".png");
            image.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", image);
        }
        AppServer.start(data);
        downloader.subscribe(complete::add);
    }

    @After
    public void tearDown() {
        downloader.unsubscribe();
        AppServer.stop();
    }

    /** A template's background and its actor's face are downloaded, stored, and the template reported once both are local. */
    @Test
    public void templateIsReportedOnceItsBackgroundAndFacesAreLocal() throws Exception {
        // Template 41 is linked through the actor to character 9045 and on to face 9047, so the
        // downloader can find the face that template 41 needs.
        Template template = template(41L, "https://cdn.vendor.example/img/bg.png");
        Face face = new Face();
        face.setId(9047L);
        face.setImageUrl("https://cdn.vendor.example/img/face.png");
        FaceRepository.saveFace(face);
        Character character = new Character();
        character.setId(9045L);
        character.setTypeId(0L);
        character.setFaceId(9047L);
        CharacterRepository.saveCharacter(character);
        TemplateActor actor = new TemplateActor();
        actor.setTemplateId(41L);
        actor.setCharacterId(9045L);
        TemplateActorRepository.saveTemplateActor(actor);

        // Both the background and the face are requested for template 41. It must be reported only
        // once, after both are local.
        downloader.requestDownload(template, 41L);
        downloader.requestDownload(face, 41L);

        waitFor(() -> complete.contains(41L));
        assertEquals(1, complete.size());
        assertTrue(TemplateRepository.getTemplate(41L).getLocalImage().endsWith("template_bg_41.png"));
        assertTrue(new File(TemplateRepository.getTemplate(41L).getLocalImage()).isFile());
        assertTrue(new File(FaceRepository.getFaceById(9047L).getLocalImage()).isFile());
        assertTrue(downloader.currentlyDownloadingUrls.isEmpty());
    }

    /** One download serves every template waiting on its URL; a cancel or an error drops the waiting ids. */
    @Test
    public void sharedUrlsCancelsAndErrors() throws Exception {
        Template first = template(50L, "https://cdn.vendor.example/img/bg.png");
        Template second = template(51L, "https://cdn.vendor.example/img/bg.png");
        downloader.requestDownload(first, 50L);
        downloader.requestDownload(second, 51L);
        // Requesting the first template again while its URL is in flight still ends with one
        // shared file for 50 and 51.
        downloader.requestDownload(first, 50L);
        waitFor(() -> complete.contains(50L) && complete.contains(51L));
        assertEquals(TemplateRepository.getTemplate(50L).getLocalImage(), TemplateRepository.getTemplate(51L).getLocalImage());

        Template missing = template(52L, "https://cdn.vendor.example/img/missing.png");
        downloader.requestDownload(missing, 52L);
        // Two ids wait on a URL with no file behind it. Cancelling 53 removes only that id, and
        // the failed download then empties the map without reporting 52.
        downloader.requestDownload(missing, 53L);
        downloader.cancelDownload(53L);
        assertEquals(List.of(52L), downloader.currentlyDownloadingUrls.get(missing.getUrl()));
        waitFor(() -> downloader.currentlyDownloadingUrls.isEmpty());
        assertFalse(complete.contains(52L));
    }

    /**
     * Saves the row before returning, so the downloader can later look the template up by id and
     * store its local image.
     */
    private static Template template(long id, String url) {
        Template template = new Template();
        template.setId(id);
        template.setUrl(url);
        TemplateRepository.saveTemplate(template);
        return template;
    }
}
