/*
 * Tests the two AppUpgrader migrations on stored preferences and repositories. migrateThemes turns
 * stored legacy themes into image themes with fresh negative ids drawn from the custom theme
 * counter, moves the selected id along and marks the themes migrated, so a second run changes
 * nothing. migrateLegacyData moves bundled stickers into a surviving category, removes the emptied
 * category, seeds a character and sets legacyDataMigrated.
 */
package app.util;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.StickerCategory;
import com.quadarix.bobbleapp.database.StickerItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.BobblePreferences;
import app.repository.CharacterRepository;
import app.repository.StickerCategoryRepository;
import app.repository.StickerRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppUpgraderTest {

    @Test
    public void storedLegacyThemesBecomeCustomImageThemesWithFreshIdsOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();
        // With the counter at -3, the migrated theme gets id -4. The selected id 12 follows the
        // theme to -4, and the counter ends at -4.
        prefs.customThemeCounter().set(-3);
        prefs.themeIdSelected().set(12);
        prefs.themesJson().set("[{\"themeId\":12,\"themeType\":\"color\",\"backgroundImagePath\":\"/themes/12.png\",\"keyTextColor\":\"#FFFFFF\"}]");

        AppUpgrader.migrateThemes(context, prefs);

        JSONObject theme = new JSONArray(prefs.themesJson().get()).getJSONObject(0);
        assertEquals(-4, theme.getInt("themeId"));
        assertEquals("image", theme.getString("themeType"));
        // The legacy backgroundImagePath carries over as storedThemeBackgroundImage, while
        // keyTextColor keeps its value.
        assertEquals("/themes/12.png", theme.getString("storedThemeBackgroundImage"));
        // The enter key color was absent from the legacy theme and is filled in by the migration.
        assertEquals("#009997", theme.getString("enterKeyCircleBackgroundColor"));
        assertEquals("#FFFFFF", theme.getString("keyTextColor"));
        assertEquals(-4, (int) prefs.themeIdSelected().get());
        assertTrue(prefs.themesMigrated().get());

        String migrated = prefs.themesJson().get();
        // The second run leaves both the JSON and the counter untouched, because themesMigrated is
        // already set.
        AppUpgrader.migrateThemes(context, prefs);
        assertEquals(migrated, prefs.themesJson().get());
        assertEquals(-4, (int) prefs.customThemeCounter().get());
    }

    @Test
    public void legacyMigrationSeedsTheMascotAndMovesBundledStickers() {
        Context context = RuntimeEnvironment.getApplication();
        // Category 2 keeps a sticker, while category 5 holds only the sticker that gets moved.
        for (long id : new long[]{2L, 5L}) {
            StickerCategory category = new StickerCategory();
            category.setId(id);
            StickerCategoryRepository.saveCategory(category);
        }
        saveSticker(150L, 2L);
        saveSticker(101L, 5L);

        AppUpgrader.migrateLegacyData(context);

        StickerItem moved = StickerRepository.getStickerById(101L);
        // Sticker 101 moves from category 5 to category 2, and its image URL is built from the new
        // category 2 and its id 101.
        assertEquals(2L, moved.getCategoryId());
        assertEquals("http://media.example/stickers/2/101.png", moved.getImageUrl());
        assertEquals(1L, (long) moved.getMergeTag());
        assertEquals(5, StickerCategoryRepository.getCategory(2L).getStickerCount());
        // Category 5 is deleted once its sticker has moved.
        assertNull(StickerCategoryRepository.getCategory(5L));
        assertEquals("App Mascot", CharacterRepository.getAllCharacters().get(0).getName());
        assertTrue(BobbleApp.getInstance().getAppSettings().legacyDataMigrated().get());
    }

    /**
     * The row id and the sticker id are set to the same value, and each sticker is saved as an
     * enabled normal sticker with one tag.
     */
    private static void saveSticker(long id, long categoryId) {
        StickerItem sticker = new StickerItem();
        sticker.setId(id);
        sticker.setStickerId(id);
        sticker.setCategoryId(categoryId);
        sticker.setType("normal");
        sticker.setTag("funny");
        sticker.setEnabled(true);
        StickerRepository.saveSticker(sticker);
    }
}
