/*
 * Checks two storage maintenance passes against the app's repositories. The integrity check is
 * given records that point at a real temporary file and at a path that was never created. It is
 * expected to drop the records whose files are gone, keep the others, and report the failure
 * through isIntegrityOk and getLastFailedPath. The path migration test writes paths under an old
 * base into the theme preference, a stored layout and the layout manager. It then expects each of
 * them to be rewritten under the new base.
 */
package app.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.AnimationPackRecord;
import com.quadarix.bobbleapp.database.CachedFileEntity;
import com.quadarix.bobbleapp.database.Character;
import com.quadarix.bobbleapp.database.Face;
import com.quadarix.bobbleapp.database.FontRecord;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.layouts.LayoutRepository;
import app.prefs.BobblePreferences;
import app.repository.AnimationPackRepository;
import app.repository.CachedFileStore;
import app.repository.CharacterRepository;
import app.repository.FaceRepository;
import app.repository.FontRepository;
import keyboard.LayoutManager;

@RunWith(RobolectricTestRunner.class)
public class StorageMaintenanceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Records whose files are gone are dropped (animation packs, characters with their faces,
     * fonts, cached files); records whose files are there stay, and a face's missing secondary
     * images are pruned from it.
     */
    @Test
    public void integrityCheckDropsRecordsWhoseFilesAreGone() throws Exception {
        String present = folder.newFile("present.png").getPath();
        // Only a path is built and no file is created, so this path stands for a file that has
        // gone missing.
        String gone = new File(folder.getRoot(), "gone.png").getPath();
        for (String path : new String[]{present, gone}) {
            AnimationPackRecord pack = new AnimationPackRecord();
            // Pack 1 gets the existing file and pack 2 the missing one. Both ids are looked up
            // after the check.
            pack.setPackId(path.equals(present) ? 1 : 2);
            pack.setLocalPath(path);
            AnimationPackRepository.savePack(pack);
        }
        Face face = new Face();
        face.setLocalImage(gone);
        FaceRepository.saveFace(face);
        Character character = new Character();
        // Linked to the face by its id. The character's own image is present, but it is expected
        // to be dropped together with its face, whose image is missing.
        character.setFaceId(face.getId());
        character.setLocalImage(present);
        CharacterRepository.saveCharacter(character);
        FontRecord font = new FontRecord();
        font.setName("Lobster");
        font.setFilePath(gone);
        FontRepository.save(font);
        CachedFileStore.save(new CachedFileEntity("https://cdn.app.example/w.png", gone));
        Face kept = new Face();
        // Wrapped in a HashMap because Map.of returns an immutable map. The smile entry has a file
        // and the wink entry does not.
        kept.setLocalS2Image(new java.util.HashMap<>(java.util.Map.of("smile", present, "wink", gone)));
        FaceRepository.saveFace(kept);
        Character keptCharacter = new Character();
        keptCharacter.setFaceId(kept.getId());
        keptCharacter.setLocalImage(present);
        CharacterRepository.saveCharacter(keptCharacter);

        // The assertions follow with no wait, so the check is expected to have finished when this
        // call returns.
        IntegrityChecker.INSTANCE.runIntegrityCheck();

        assertEquals(present, AnimationPackRepository.findById(1).getLocalPath());
        assertNull(AnimationPackRepository.findById(2));
        assertNull(CharacterRepository.getCharacter(character.getId()));
        assertNull(FaceRepository.getFaceById(face.getId()));
        // a face missing only a secondary image keeps its record, without that entry
        assertEquals(java.util.Map.of("smile", present), FaceRepository.getFaceById(kept.getId()).getLocalS2Image());
        // One missing file is enough to mark the run as failed. Every failing record here uses the
        // same gone path, so that path is the last one reported.
        assertFalse(IntegrityChecker.INSTANCE.isIntegrityOk());
        assertEquals(gone, IntegrityChecker.INSTANCE.getLastFailedPath());
        assertNull(FontRepository.findByName("Lobster"));
        assertNull(CachedFileStore.findByUrl("https://cdn.app.example/w.png"));
    }

    /** Paths under the old storage base are rewritten in the theme settings and the keyboard layouts. */
    @Test
    public void pathsFollowTheStorageBase() {
        BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();
        // Each value below starts with the old base, so swapping the prefix gives the expected
        // result, e.g. /old/themes/7.png becomes /new/themes/7.png.
        prefs.getCustomThemePref().set("/old/themes/7.png");
        LayoutsModel layout = new LayoutsModel();
        layout.setId(300);
        layout.setLanguageId(30);
        layout.setDictionaryUri("/old/lang/hi.dict");
        layout.setTransliterationCharacterMappingUri("/old/lang/hi_chars.json");
        // Stored through the repository so the migration can find it. Language 30 is the key used
        // to look it up again afterwards.
        LayoutRepository.getInstance().updateLayout(layout);
        LayoutManager.instance.setDictionaryUri("/old/main.dict");
        // Persists the manager's dictionary path before the migration runs.
        LayoutManager.instance.save();

        PathMigrator.INSTANCE.migratePaths("/old", "/new");

        assertEquals("/new/themes/7.png", prefs.getCustomThemePref().get());
        assertEquals("", prefs.getCustomThemePathPref().get());
        // Read back from the repository rather than from the local object, so the check sees the
        // rewrite that was actually stored.
        LayoutsModel moved = LayoutRepository.getInstance().getLayoutsByLanguage(30).get(0);
        assertEquals("/new/lang/hi.dict", moved.getDictionaryUri());
        assertEquals("/new/lang/hi_chars.json", moved.getTransliterationCharacterMappingUri());
        assertEquals("/new/main.dict", LayoutManager.instance.getDictionaryUri());
    }
}
