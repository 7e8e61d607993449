/*
 * Tests SettingEvents by reading what it queued for analytics through lastLabel and queued from
 * AnalyticsTrackerTest. clear empties the shortcuts, profiles, the stored notification setting,
 * the applied layouts and both top-bar orders, both before and after each test, so that no state
 * carries between tests. The tests cover the keyboard open event, the close event (logged
 * asynchronously), profile selection for user settings, the settings-changed event and the mapping
 * from setting keys to event names.
 */
package app.settings.events;

import static app.contacts.AnalyticsTrackerTest.lastLabel;
import static app.contacts.AnalyticsTrackerTest.queued;
import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.UserProfileEntity;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.topbar.IconType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import app.prefs.BobblePreferences;
import app.prefs.UserPrefs;
import app.repository.PreferencesRepository;
import app.repository.ShortcutRepository;
import app.repository.UserProfileDao;
import app.util.KeyboardSettings;
import app.util.ProfileState;
import keyboard.KeyboardManager;

@RunWith(RobolectricTestRunner.class)
public class SettingEventsTest {

    /**
     * A preferences file of its own, handed to the log methods, which read the keyboard flags from
     * it.
     */
    private final SharedPreferences keyboardPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("kb", 0);

    /**
     * Running before and after each test also leaves nothing behind for other test classes that
     * share the app's stores.
     */
    @Before
    @After
    public void clear() {
        BobbleApp.getInstance().getAppDatabase().getShortcutToWordDao().deleteAll();
        UserProfileDao.getDao().deleteAll();
        // Removing this key makes the open event report notifications as off.
        PreferencesRepository.getDao().deleteByKey("notification_on_off");
        KeyboardManager.getInstance().applyLayouts(Collections.<LayoutsModel>emptyList(), true);
        UserPrefs.getInstance().setLeftStripOrder(Collections.<IconType>emptyList());
        UserPrefs.getInstance().setDragNDropOrder(Collections.<IconType>emptyList());
    }

    /** The open event carries the shortcuts and the flags read from the preferences. */
    @Test
    public void keyboardOpenLogsTheShortcutsAndFlags() throws Exception {
        ShortcutRepository.getInstance().addShortcut("gm", "good morning");
        // Only show_suggestions is written, so the other flags fall back to their defaults, such
        // as auto_capitalise reading true.
        keyboardPrefs.edit().putBoolean("show_suggestions", false).commit();

        SettingEvents.INSTANCE.logKeyboardOpen(keyboardPrefs);

        JSONObject open = lastLabel("keyboard_opened");
        assertFalse(open.getBoolean("show_suggestions"));
        assertEquals(true, open.getBoolean("auto_capitalise"));
        assertEquals("good morning", open.getJSONArray("text_shortcuts").getJSONObject(0).getString("text_shortcut_to"));
        // no notification setting stored: reported as off
        assertFalse(open.getBoolean("notifications_on"));
        assertEquals(BobbleApp.getInstance().getSessionId(), open.getString("session_id"));
    }

    /** The close event, logged off the caller's thread, carries the layout, top bar and key settings. */
    @Test
    public void keyboardCloseLogsTheLayoutTopBarAndSettings() throws Exception {
        LayoutsModel layout = new LayoutsModel();
        layout.setId(31);
        layout.setLanguageId(4);
        layout.setLanguageCode("ml");
        layout.setType("qwerty");
        // The applied layout is what the close event reports as language, id and type.
        KeyboardManager.getInstance().applyLayouts(Collections.singletonList(layout), true);
        UserPrefs.getInstance().setLeftStripOrder(Arrays.asList(IconType.FONT, IconType.VOICE));
        UserPrefs.getInstance().setDragNDropOrder(Arrays.asList(IconType.SOTD, IconType.STICKERS));

        // Of these arguments, the test checks only the send method "enter" and the character count
        // 12.
        SettingEvents.INSTANCE.logKeyboardClose("enter", 12, 3, Arrays.asList("😀"), "portrait", keyboardPrefs);

        // The close event is queued on another thread. Read errors while polling count as "not
        // yet".
        waitFor(() -> {
            try {
                return !queued("keyboard_closed").isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject close = lastLabel("keyboard_closed");
        assertEquals("ml", close.getString("language_code"));
        assertEquals(31, close.getInt("layout_id"));
        assertEquals("qwerty", close.getString("layout_type"));
        assertEquals(12, close.getInt("character_added_count"));
        // The expected list has the left-strip icons first, then the drag-and-drop icons. The
        // drag-and-drop icons come out as stickers then sotd, although they were set in the order
        // SOTD, STICKERS.
        assertEquals("[\"font\",\"voice\",\"stickers\",\"sotd\"]", close.getJSONArray("top_bar_icons").toString());
        assertEquals(KeyboardSettings.getBooleanSetting("keySound"), close.getBoolean("key_sound"));
        assertEquals("enter", close.getString("send_method"));
    }

    /**
     * The user settings come from the current cloud profile, else the local one; settings changes
     * name the screen and the changed settings; setting keys map to event names.
     */
    @Test
    public void userSettingsUseTheCurrentProfileAndChangesNameTheSettings() throws Exception {
        BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();
        UserProfileEntity local = new UserProfileEntity();
        // A profile with LOCAL_PROFILE_ID is the fallback when no current cloud id matches.
        local.setCloudAccountId(ProfileState.LOCAL_PROFILE_ID);
        local.setName("Local");
        UserProfileDao.save(local);
        UserProfileEntity cloud = new UserProfileEntity();
        cloud.setCloudAccountId(5);
        cloud.setName("Cloud");
        cloud.setEmail("c@mail.example");
        UserProfileDao.save(cloud);

        // With no current cloud id set, the local profile's name is reported.
        SettingEvents.instance.logUserSettings();
        assertEquals("Local", lastLabel("user_settings").getString("name"));
        // Setting the current cloud id to 5 makes the cloud profile saved above the source for
        // later user events.
        prefs.getCurrentUserCloudId().set(5L);
        SettingEvents.instance.logUserSettingsWithFlags(true, false, true, false);
        JSONObject flags = lastLabel("user_settings_flags");
        assertEquals("Cloud", flags.getString("name"));
        assertEquals("c@mail.example", flags.getString("email"));
        // has_purchased_language is expected true for these four flags.
        assertEquals(true, flags.getBoolean("has_purchased_language"));

        SettingEvents.INSTANCE.logSettingsChanged("s1", "kb_settings", true, Arrays.asList("sound_setting"));
        JSONObject changed = lastLabel("settings_changed");
        assertEquals("s1", changed.getString("session_id"));
        assertEquals("[\"sound_setting\"]", changed.getJSONArray("settings_changed").toString());
        // The screen is read from the first queued settings_changed entry.
        assertEquals("kb_settings", queued("settings_changed").get(0).getString("screen"));

        assertEquals("sound_setting", SettingEvents.INSTANCE.toSettingName("SETTING_KEY_SOUND"));
        assertEquals("height_setting", SettingEvents.INSTANCE.toSettingName("keyboardHeight"));
        // A key with no mapping is returned unchanged, and null becomes an empty string.
        assertEquals("SETTING_THEME", SettingEvents.INSTANCE.toSettingName("SETTING_THEME"));
        assertEquals("", SettingEvents.INSTANCE.toSettingName(null));
    }
}
