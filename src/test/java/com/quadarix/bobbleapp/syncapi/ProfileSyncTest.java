/*
 * Runs the sync code against a local AppServer whose responses and received requests are plain
 * files in a temporary folder. put() writes what the server returns for a path, and posted() reads
 * the request bodies logged for that path. setUp gives each test an access token and cloud account
 * 9, and tearDown stops the server and empties the shortcut and profile tables. Where a result
 * arrives later, a test polls with waitFor for a visible effect, such as a cleared dirty mark or a
 * changed sync status, before asserting.
 */
package com.quadarix.bobbleapp.syncapi;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.KeyboardPersonalizationActivity;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.activities.SyncActivity;
import com.quadarix.bobbleapp.database.Character;
import com.quadarix.bobbleapp.database.ShortcutToWord;
import com.quadarix.bobbleapp.database.UserProfileEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.network.UserProfileManager;
import app.prefs.BobblePreferences;
import app.prefs.DirtyPrefs;
import app.repository.ShortcutRepository;
import app.repository.UserProfileDao;
import app.util.AnimationTypes;
import app.util.ProfileState;
import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileSyncTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Root of the server's files for the current test, a new folder from the TemporaryFolder rule.
     */
    private File data;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * App-wide preferences read and written both by these tests and by the sync code.
     */
    private final BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();

    @Before
    public void setUp() throws Exception {
        data = folder.newFolder();
        AppServer.start(data);
        // Token "token" and account 9 travel with the sync requests, which is why the server paths
        // below use 9, as in profiles/9.json.
        prefs.getAccessToken().set("token");
        prefs.getCurrentUserCloudId().set(9L);
        BobbleApp.getInstance().getAppDatabase().getShortcutToWordDao().deleteAll();
    }

    @After
    public void tearDown() {
        AppServer.stop();
        // Shortcuts and profiles are cleared again so rows from one test do not reach the next.
        BobbleApp.getInstance().getAppDatabase().getShortcutToWordDao().deleteAll();
        UserProfileDao.getDao().deleteAll();
    }

    private void put(String path, String text) throws Exception {
        put(path, text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Creates parent folders so nested paths like v4/users/keyboardShortcuts can be written.
     */
    private void put(String path, byte[] bytes) throws Exception {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /**
     * Each request the server received on path is one JSON line in path plus .jsonl; a missing
     * file yields an empty list, so get(0) on it throws.
     */
    private List<JSONObject> posted(String path) throws Exception {
        List<JSONObject> posts = new ArrayList<>();
        File log = new File(data, path + ".jsonl");
        for (String line : log.isFile() ? Files.readAllLines(log.toPath()) : Collections.<String>emptyList()) {
            posts.add(new JSONObject(line));
        }
        return posts;
    }

    /** The server's profile fills what the local one lacks, links it to the account and brings its photo. */
    @Test
    public void getUserProfileMergesTheServerProfileAndDownloadsItsPhoto() throws Exception {
        // The server profile for account 9 has a name, birthday, gender and a preview URL on the
        // server's own profiles/9.jpg, which holds these four photo bytes.
        byte[] photo = {1, 2, 3, 4};
        put("profiles/9.jpg", photo);
        put("profiles/9.json", "{\"cloudAccountId\":9,\"name\":\"Server\",\"birthday\":\"1991-01-01\",\"gender\":\"male\","
                + "\"previewImageURL\":\"https://api.service.example/profiles/9.jpg\"}");
        // The local profile has no account yet and its own name, so the merge meets both a
        // conflicting field and missing ones.
        UserProfileEntity local = new UserProfileEntity();
        local.setCloudAccountId(ProfileState.UNSET_ACCOUNT_ID);
        local.setName("Local");
        UserProfileDao.save(local);

        SyncFromServer.getUserProfileFromServer(context);

        // Polls until profile 9 exists with a non-empty image path, so the wait covers the photo
        // as well as the merged profile.
        waitFor(() -> UserProfileDao.getById(9) != null && UserProfileDao.getById(9).getImagePath() != null
                && !UserProfileDao.getById(9).getImagePath().isEmpty());
        UserProfileEntity merged = UserProfileDao.getById(9);
        // The local name beats the server's "Server", and the missing birthday and gender come
        // from the server. The downloaded file holds the served bytes, and the unset-id row is
        // gone, so the profile was moved to id 9 rather than copied.
        assertEquals("Local", merged.getName());
        assertEquals("1991-01-01", merged.getBirthday());
        assertEquals("male", merged.getGender());
        assertArrayEquals(photo, Files.readAllBytes(new File(merged.getImagePath()).toPath()));
        assertNull(UserProfileDao.getById(ProfileState.UNSET_ACCOUNT_ID));
    }

    /**
     * The preferences go up with the character visibility and clear the changed-settings marks; a
     * profile's unsent details and photo go up and are marked sent.
     */
    @Test
    public void syncToServerSendsThePreferencesAndTheUnsentProfile() throws Exception {
        // Marking keySound dirty and applying gives the send something changed, and the mark
        // clearing is the signal that the upload finished.
        DirtyPrefs.getInstance().setDirty("keySound");
        DirtyPrefs.getInstance().apply();
        SyncToServer.sendUserPreferenceToServer(context);
        waitFor(() -> !DirtyPrefs.getInstance().isDirty("keySound"));
        JSONObject stored = posted("v4/users/storeUserPreferences").get(0);
        // friends is the visibility sent with none set in this test, and the access token from
        // setUp travels in the body.
        assertEquals("friends", stored.getString("characterVisibilityPreference"));
        assertEquals("token", stored.getString("access_token"));

        File photo = folder.newFile("me.jpg");
        Files.write(photo.toPath(), new byte[]{5, 6, 7});
        // Profile sync is switched on, and both the details and the photo are marked NOT_SENT so
        // each of them is uploaded.
        prefs.getProfileSyncSetting().set(true);
        UserProfileEntity profile = new UserProfileEntity();
        profile.setCloudAccountId(9);
        profile.setName("Mira");
        profile.setImagePath(photo.getPath());
        profile.setSyncStatus(AnimationTypes.SyncStatus.NOT_SENT.ordinal());
        profile.setImageSyncStatus(AnimationTypes.SyncStatus.NOT_SENT.ordinal());
        UserProfileDao.save(profile);

        SyncToServer.sendUserProfileToServer(context);

        waitFor(() -> UserProfileDao.getById(9).getSyncStatus() == AnimationTypes.SyncStatus.SENT.ordinal()
                && UserProfileDao.getById(9).getImageSyncStatus() == AnimationTypes.SyncStatus.SENT.ordinal());
        // After the upload, the profile's preview URL points at the server's copy of the photo,
        // and the server holds the bytes and a JSON body containing the name.
        assertEquals("https://api.service.example/profiles/9.jpg", UserProfileDao.getById(9).getPreviewImageUrl());
        assertArrayEquals(new byte[]{5, 6, 7}, Files.readAllBytes(new File(data, "profiles/9.jpg").toPath()));
        assertTrue(new String(Files.readAllBytes(new File(data, "profiles/9.json").toPath())).contains("\"name\":\"Mira\""));
    }

    /** The emoji row switched off on the settings screen goes up switched off. */
    @Test
    public void theEmojiRowSwitchedOffOnTheSettingsScreenIsUploadedOff() throws Exception {
        // The settings screen is opened, and row 7, the emoji row switch, is tapped once to turn
        // it off before the preferences are sent.
        Activity screen = Robolectric.buildActivity(KeyboardPersonalizationActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) screen.findViewById(R.id.settingsRecyclerView)).findViewHolderForAdapterPosition(7).itemView.performClick();
        SyncToServer.sendUserPreferenceToServer(context);
        waitFor(() -> !DirtyPrefs.getInstance().isDirty("emoji_number"));
        // keyboardPreferences is itself a JSON string inside the posted body, so it is parsed a
        // second time to read emojiRowEnabled.
        String sent = posted("v4/users/storeUserPreferences").get(0).getString("keyboardPreferences");
        assertFalse(new JSONObject(sent).getBoolean("emojiRowEnabled"));
    }

    /** Hears the string events the sync posts. */
    public static class Events {
        /**
         * Synchronized because onEvent adds entries while waitFor on the test thread calls
         * contains.
         */
        final List<String> received = Collections.synchronizedList(new ArrayList<String>());

        @Subscribe
        public void onEvent(String event) {
            received.add(event);
        }
    }

    /**
     * The stored preferences come back from the server and are applied (the font is always, the
     * height where not changed here); a missing copy only reports the error.
     */
    @Test
    public void preferencesSentToTheServerComeBackFromIt() throws Exception {
        Events listener = new Events();
        List<String> events = listener.received;
        // Unregistered in finally so a failed assertion cannot leave the listener on the default
        // bus for later tests.
        EventBus.getDefault().register(listener);
        try {
            // No getUserPreferences file exists yet, so the fetch fails: the error event is posted
            // and the keyboard prefs sync flag stays false.
            SyncFromServer.getUserPreferenceFromServer(context);
            waitFor(() -> events.contains("onKeyboardCloudSettingsError"));
            assertFalse(prefs.getKeyboardPrefsSyncSetting().get());

            // Setting font_5 and tall and sending them yields a stored keyboardPreferences string
            // with selectedFont 5, which then becomes the server's getUserPreferences response.
            prefs.getCurrentFontPref().set("font_5");
            prefs.getHeightSetting().set("tall");
            SyncToServer.sendUserPreferenceToServer(context);
            waitFor(() -> new File(data, "v4/users/storeUserPreferences.jsonl").isFile());
            String stored = posted("v4/users/storeUserPreferences").get(0).getString("keyboardPreferences");
            assertEquals(5, new JSONObject(stored).getInt("selectedFont"));
            put("v4/users/getUserPreferences", new JSONObject().put("keyboardPreferences", stored).toString());
            // Local values are moved away from the stored ones, the font to empty and the height
            // to short, so the restore must bring back font_5 and tall.
            prefs.getCurrentFontPref().set("");
            prefs.getHeightSetting().set("short");

            // restored where onboarding opens the sync screen, which then moves on home
            SyncActivity screen = Robolectric.buildActivity(SyncActivity.class).setup().get();

            // Waits for the success event, the sync flag turning on and the screen finishing; the
            // next started activity must then be MainActivity.
            waitFor(() -> events.contains("onKeyboardCloudSettingsSuccess") && prefs.getKeyboardPrefsSyncSetting().get() && screen.isFinishing());
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertEquals("font_5", prefs.getCurrentFontPref().get());
            assertEquals("tall", prefs.getHeightSetting().get());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    /** Nothing goes out with profile sync off, for an unlinked profile, or for an empty one. */
    @Test
    public void profilesThatMustNotSyncStayUnsent() throws Exception {
        UserProfileEntity profile = new UserProfileEntity();
        profile.setCloudAccountId(9);
        profile.setName("Mira");
        UserProfileDao.save(profile);
        // updateUserProfile runs for profile 9 before profile sync is switched on, and for the
        // unlinked Solo profile after it is on.
        UserProfileManager.updateUserProfile(context, profile);
        prefs.getProfileSyncSetting().set(true);
        UserProfileEntity unlinked = new UserProfileEntity();
        unlinked.setCloudAccountId(ProfileState.UNSET_ACCOUNT_ID);
        unlinked.setName("Solo");
        UserProfileManager.updateUserProfile(context, unlinked);
        // Clearing the name leaves profile 9 with no details to send before the explicit send
        // below.
        profile.setName(null);
        UserProfileDao.save(profile);
        SyncToServer.sendUserProfileToServer(context);

        // No callback reports a skipped send, so the test waits a fixed 500 ms and drains the main
        // looper. It then checks that no profiles folder appeared on the server and that profile 9
        // is still NOT_SENT.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(data, "profiles").exists());
        assertEquals(AnimationTypes.SyncStatus.NOT_SENT.ordinal(), (int) UserProfileDao.getById(9).getSyncStatus());
    }

    /** The server's shortcuts and clips are taken, then the local ones (with them) are sent back. */
    @Test
    public void shortcutsAreDownloadedThenUploaded() throws Exception {
        // The server starts with shortcut gm and one clip while the device has ty; the results are
        // checked right after performSync returns, with no waitFor.
        put("v4/users/keyboardShortcuts", "{\"shortcuts\":[{\"shortcut\":\"gm\",\"word\":\"good morning\"}],\"clips\":[\"copied\"]}");
        ShortcutRepository.getInstance().addShortcut("ty", "thank you");

        SyncShortcuts.performSync();

        List<String> shortcuts = new ArrayList<>();
        for (ShortcutToWord shortcut : ShortcutRepository.getInstance().loadShortcuts()) {
            shortcuts.add(shortcut.getShortcut() + "=" + shortcut.getWord());
        }
        // Sorted so the check does not depend on the order loadShortcuts returns: both the
        // downloaded gm and the local ty must be present.
        Collections.sort(shortcuts);
        assertEquals("[gm=good morning, ty=thank you]", shortcuts.toString());
        assertEquals("copied", ClipboardPrefs.getInstance().getClips().get(0).getText());
        // Both shortcut sync flags must be set after a full sync.
        assertTrue(prefs.getShortcutsSyncSetting().get() && prefs.getShortcutsUploadSetting().get());
        List<JSONObject> uploads = posted("v4/users/keyboardShortcuts");
        // The last upload sends both shortcuts, and the first upload's clips field carries the
        // clip taken from the server.
        JSONArray sent = new JSONArray(uploads.get(uploads.size() - 1).getString("shortcuts"));
        assertEquals(2, sent.length());
        assertEquals("[\"copied\"]", uploads.get(0).getString("clips"));
    }

    /** A character without a server id is added, one with an id is deleted or modified. */
    @Test
    public void syncCharacterStatusAndAge() {
        Character character = new Character();
        character.setName("Me");
        character.setDeleted(true);
        // A deleted character without a server sync id still counts as add; 90_500 ms ago gives 90
        // whole seconds since modified.
        character.setUpdatedAt(new Date(System.currentTimeMillis() - 90_500));
        SyncCharacter added = new SyncCharacter(character);
        assertEquals("add", added.getCharacterStatus());
        assertEquals(90, added.getSecondSinceModified());

        // With server id 12 the same deleted character becomes delete; once undeleted it becomes
        // modify, and a null updatedAt gives 0 seconds.
        character.setServerSyncId(12L);
        assertEquals("delete", new SyncCharacter(character).getCharacterStatus());
        character.setDeleted(false);
        character.setUpdatedAt(null);
        SyncCharacter modified = new SyncCharacter(character);
        assertEquals("modify", modified.getCharacterStatus());
        assertEquals(0, modified.getSecondSinceModified());
        assertEquals(Long.valueOf(12), modified.getServerSyncId());
    }
}
