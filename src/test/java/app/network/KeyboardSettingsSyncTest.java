/*
 * Checks that settings restored from a cloud JSON fill in only the values this device has not
 * changed locally, and that the listed languages and layouts become the enabled keyboard layouts.
 * Local edits are recorded as dirty keys in DirtyPrefs. Cloud keys that map to a dirty setting are
 * skipped, and the others are written under their local names. Layout enabling is checked through
 * KeyboardManager once it settles, and dictionary downloads through WorkManager.
 */
package app.network;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.WorkManager;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import app.layouts.LayoutRepository;
import app.prefs.BobblePreferences;
import app.prefs.DirtyPrefs;
import app.util.KeyboardSettings;
import keyboard.KeyboardManager;
import layoutdb.LayoutDatabase;

@RunWith(RobolectricTestRunner.class)
public class KeyboardSettingsSyncTest {

    private static void storeLayout(long id, long languageId) {
        LayoutsModel layout = new LayoutsModel();
        layout.setId(id);
        layout.setLanguageId(languageId);
        layout.setLanguageCode("l" + languageId);
        layout.setDictionaryURL("https://cdn.example/dict_" + id + ".zip");
        LayoutRepository.getInstance().updateLayout(layout);
    }

    /**
     * Collects the ids of the layouts KeyboardManager reports as enabled. The test polls this with
     * waitFor, since the change is not expected at once.
     */
    private static Set<Long> appliedEnabledIds() {
        Set<Long> ids = new HashSet<>();
        for (LayoutsModel layout : KeyboardManager.getInstance().getLayouts()) {
            if (layout.isEnabled()) {
                ids.add(layout.getId());
            }
        }
        return ids;
    }

    @Test
    public void restoredSettingsFillOnlyWhatHasNoLocalValueAndTheListedLayoutsAreApplied() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clears the layouts so that only the four below exist: 50 and 51 of language 5, and 7 and
        // 8 of language 3.
        LayoutDatabase.reset();
        storeLayout(50, 5);
        storeLayout(51, 5);
        storeLayout(7, 3);
        storeLayout(8, 3);
        KeyboardSettings.resetSettings();
        // The user chose a key border and a height on this device.
        KeyboardSettings.setBooleanSetting("keyBorderEnabled", false, true);
        BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();
        prefs.getHeightSetting().set("short");
        // Marking both keys dirty and applying makes them local choices, so the cloud's
        // keyBorderEnabled true and height "tall" must be ignored.
        DirtyPrefs.getInstance().setDirty("keyBorderEnabled");
        DirtyPrefs.getInstance().setDirty("pref_keyboard_height");
        DirtyPrefs.getInstance().apply();

        KeyboardSettingsSync.applyCloudSettings(context, "{\"emojiRowEnabled\":false,\"selectedFont\":28,"
                + "\"keyboardSelectedHeightMode\":\"tall\",\"stickerSuggestionsEnabled\":false,\"autoCorrectEnabled\":true,"
                + "\"currentAutoCorrectMode\":\"aggressive\",\"keypressVibrationMode\":\"custom\",\"keypressCustomVibrationDuration\":50,"
                + "\"keyBorderEnabled\":true,\"topKeysEnabled\":false,\"keypressSoundEnabled\":true,"
                + "\"downloadKeyboardLanguages\":[5],\"downloadKeyboardLayouts\":[7,51]}");

        assertFalse("kept local", KeyboardSettings.getBooleanSetting("keyBorderEnabled"));
        assertEquals("kept local", "short", prefs.getHeightSetting().get());
        SharedPreferences settings = BobblePreferences.getSharedPreferences(context);
        assertFalse(settings.getBoolean("pref_show_sticker_suggestions", true));
        // The cloud's "aggressive" mode is expected as threshold "1" in the shared preferences and
        // as "aggressive" in the auto-correct setting.
        assertEquals("1", settings.getString("auto_correction_threshold", ""));
        assertEquals("aggressive", prefs.getAutoCorrectSetting().get());
        assertEquals("emojiBarNotShown", prefs.getEmojiBarPref().get());
        assertEquals("font_28", prefs.getCurrentFontPref().get());
        assertEquals("custom", KeyboardSettings.getStringSetting("vibrationMode"));
        assertEquals(50, KeyboardSettings.getIntSetting("customVibrationDuration"));
        assertFalse(KeyboardSettings.getBooleanSetting("topKeyEnabled"));
        assertTrue(KeyboardSettings.getBooleanSetting("keySound"));

        // Language 5 enables both of its layouts, 50 and 51, and layout 7 is listed by id. Layout
        // 8 stays off because neither it nor language 3 is listed.
        waitFor(() -> appliedEnabledIds().equals(Set.of(50L, 51L, 7L)));
        // A dictionary download for layout 50 is expected as unique work named after its URL.
        assertFalse(WorkManager.getInstance(context).getWorkInfosForUniqueWork("TYPE_DICTIONARY_https://cdn.example/dict_50.zip").get().isEmpty());
    }
}
