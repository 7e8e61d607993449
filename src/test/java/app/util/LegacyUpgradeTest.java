/*
 * Checks AppUpgrader's legacy migrations and ItemFilter's copying. A face image in the old cache
 * folder moves under the image root, and its face and character records are repointed. A
 * downloaded language's files are copied under names taken from their URLs, set on its layout,
 * marked downloaded and applied, and the language records are cleared. Only active packs are
 * copied while the filter preference is on. The tests share one database for the whole process, so
 * rows are removed after use.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.AnimationPackRecord;
import com.quadarix.bobbleapp.database.Character;
import com.quadarix.bobbleapp.database.Face;
import com.quadarix.bobbleapp.database.LanguageRecord;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.layouts.LayoutRepository;
import app.prefs.AppStorage;
import app.prefs.BobblePreferences;
import app.repository.CharacterRepository;
import app.repository.FaceRepository;
import app.repository.LanguageRepository;
import keyboard.KeyboardManager;

@RunWith(RobolectricTestRunner.class)
public class LegacyUpgradeTest {

    /** Character and face images in the old cache folder move to the image root and their records follow. */
    @Test
    public void legacyMigrationMovesCachedCharacterAndFaceImages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The image sits at faces/1.png under the old cache directory; that relative path is kept
        // at the destination.
        File cached = new File(AppUpgrader.getCacheDirectory(context), "faces/1.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), "face".getBytes(StandardCharsets.UTF_8));
        Face face = new Face();
        face.setLocalImage(cached.getPath());
        face.setMouthX(5f);
        face.setMouthY(5f);
        FaceRepository.saveFace(face);
        Character character = new Character();
        character.setTypeId(1L);
        // The character points at the face and at the same cached file, so both records must be
        // repointed by the single migration call.
        character.setFaceId(face.getId());
        character.setLocalImage(cached.getPath());
        CharacterRepository.saveCharacter(character);

        AppUpgrader.migrateLegacyData(context);

        // The destination is the image root plus kb_malayalam plus the relative path, so
        // faces/1.png becomes .../kb_malayalam/faces/1.png.
        String moved = ImageSaver.getImageRoot() + "/kb_malayalam/faces/1.png";
        assertEquals("face", Files.readString(new File(moved).toPath()));
        assertEquals(moved, FaceRepository.getFaceById(face.getId()).getLocalImage());
        // The migrated face also has its face type set to "2".
        assertEquals("2", FaceRepository.getFaceById(face.getId()).getFaceType());
        assertEquals(moved, CharacterRepository.getCharacter(character.getId()).getLocalImage());
        // the database lives as long as the process: later tests find no character of this one
        CharacterRepository.removeById(character.getId());
        FaceRepository.removeFaceById(face.getId());
    }

    /**
     * A downloaded language's files are copied under the names of their URLs for its layouts, which
     * the keyboard then applies (a file that already has that name is kept); the processed languages
     * are cleared.
     */
    @Test
    public void languageFilesAreCopiedForTheirLayouts() throws Exception {
        // The folder name ends with the language id, 44, matching the record inserted below.
        File dir = new File(AppStorage.getInstance().resolvePath("/resources/languages/bobble_keyboard_language_44"));
        dir.mkdirs();
        // main.dict is expected to reappear as hi_v2.dict, the last segment of dictionaryUrl.
        Files.write(new File(dir, "main.dict").toPath(), "dict".getBytes(StandardCharsets.UTF_8));
        // emoji_mapping.json already has the name its URL ends with, so it is kept as it is.
        Files.write(new File(dir, "emoji_mapping.json").toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        LanguageRecord language = new LanguageRecord();
        language.setLanguageId(44);
        language.setLanguageCode("hi");
        language.setDictionaryUrl("https://cdn.app.example/lang/hi_v2.dict");
        language.setKeywordEmojiMappingUrl("https://cdn.app.example/lang/emoji_mapping.json");
        LanguageRepository.getDao().insert(language);
        LayoutsModel layout = new LayoutsModel();
        layout.setId(440);
        layout.setLanguageId(44);
        // Layout 440 belongs to language 44 and has no file URIs yet; the merge fills them in.
        LayoutRepository.getInstance().updateLayout(layout);

        AppUpgrader.mergeLanguageDownloads();

        LayoutsModel merged = LayoutRepository.getInstance().getLayoutsByLanguage(44).get(0);
        // The dictionary URI is the language folder plus hi_v2.dict, and the next line shows it
        // holds the copied "dict" content.
        assertEquals(new File(dir, "hi_v2.dict").getPath(), merged.getDictionaryUri());
        assertEquals("dict", Files.readString(new File(merged.getDictionaryUri()).toPath()));
        assertEquals("{}", Files.readString(new File(merged.getKeywordEmojiMappingUri()).toPath()));
        assertTrue(merged.isDownloaded());
        assertTrue(KeyboardManager.getInstance().getLayouts().stream().anyMatch(applied -> applied.getId() == 440));
        // Processed languages are deleted, so no language records remain after the merge.
        assertTrue(LanguageRepository.getAllLanguages().isEmpty());
    }

    /** Active packs are copied while the filter preference is on, none while it is off. */
    @Test
    public void itemFilterCopiesActivePacksWhileOn() {
        BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();
        List<AnimationPackRecord> packs = new ArrayList<>();
        for (boolean active : new boolean[]{true, false}) {
            AnimationPackRecord pack = new AnimationPackRecord();
            pack.setActive(active);
            packs.add(pack);
        }
        List<AnimationPackRecord> copied = new ArrayList<>();
        ItemFilter.copyMatchingItems(packs, copied, prefs);
        // With the preference unset, only the active first pack is copied.
        assertEquals(List.of(packs.get(0)), copied);

        prefs.getFilterPreference().set(false);
        ItemFilter.copyMatchingItems(packs, copied, prefs);
        // The list is not cleared between calls, so a size that stays at 1 shows the second call
        // added nothing.
        assertEquals(1, copied.size());
    }
}
