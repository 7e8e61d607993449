/*
 * Exercises EditProfileActivity against the replacement server, which stores what it receives
 * under a fresh temporary folder for each test. setUp signs the app in as cloud account 7 with
 * profile sync on, and tearDown stops the server and removes the stored profiles. Tests store a
 * profile, open the screen for an account id and then drive the form, the photo picker and the
 * crop screen. Server-side effects are checked by waiting until the profile's sync status reads
 * SENT, and then reading the files the server wrote.
 */
package com.quadarix.bobbleapp.activities;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.database.UserProfileEntity;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

import app.prefs.BobblePreferences;
import app.repository.UserProfileDao;
import app.util.AnimationTypes;
import app.util.ProfileState;
import appserver.AppServer;
import keyboard.KeyboardManager;

/**
 * Native graphics give real bitmap encoding and decoding, so the cropped photo's pixel size can be
 * checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File data;

    @Before
    public void setUp() throws Exception {
        // A new data folder per test, so files such as profiles/7.json can only come from the
        // current test.
        data = folder.newFolder();
        AppServer.start(data);
        BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();
        // A token, sync turned on and current cloud id 7 together make profile 7 the linked one
        // whose edits the tests expect to be sent.
        prefs.getAccessToken().set("token");
        prefs.getProfileSyncSetting().set(true);
        prefs.getCurrentUserCloudId().set(7L);
        // a fresh install: no keyboard layout applied yet
        KeyboardManager.getInstance().applyLayouts(Collections.<LayoutsModel>emptyList(), true);
    }

    @After
    public void tearDown() {
        // Stops the server and deletes every stored profile, so the next test starts with none.
        AppServer.stop();
        UserProfileDao.getDao().deleteAll();
    }

    /**
     * Stores a profile with a fixed birthday and gender for the given account id; the form checks
     * below compare against these values.
     */
    private static UserProfileEntity profile(long cloudAccountId, String name) {
        UserProfileEntity profile = new UserProfileEntity();
        profile.setCloudAccountId(cloudAccountId);
        profile.setName(name);
        profile.setBirthday("1990-04-02");
        profile.setGender("female");
        UserProfileDao.save(profile);
        return profile;
    }

    private static EditProfileActivity open(long cloudAccountId) {
        // The cloudAccountId extra selects the profile the screen loads. An id with nothing stored
        // opens an empty form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class).putExtra("cloudAccountId", cloudAccountId);
        return Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
    }

    /** The stored profile fills the form; Done saves the edits and a linked profile sends them. */
    @Test
    public void doneSavesTheEditedProfileAndTheServerKeepsIt() throws Exception {
        profile(7, "Asha");
        EditProfileActivity screen = open(7);
        EditText name = screen.findViewById(R.id.nameEditText);
        assertEquals("Asha", name.getText().toString());
        assertEquals("1990-04-02", ((EditText) screen.findViewById(R.id.birthdayEditText)).getText().toString());
        assertTrue(((RadioButton) screen.findViewById(R.id.female)).isChecked());

        // The name has spaces at both ends, and the stored name is expected trimmed to "Asha K".
        // Clicking male replaces the stored female.
        name.setText("  Asha K ");
        screen.findViewById(R.id.male).performClick();
        screen.onDoneTapped(null);

        // Done sets RESULT_OK and finishes before the upload has ended, so the sync status is
        // awaited next (waitFor gives it at most 10 s).
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        waitFor(() -> UserProfileDao.getById(7).getSyncStatus() == AnimationTypes.SyncStatus.SENT.ordinal());
        UserProfileEntity stored = UserProfileDao.getById(7);
        assertEquals("Asha K", stored.getName());
        assertEquals("male", stored.getGender());
        // The server keeps the body it received in profiles/7.json, and both edited fields must be
        // in it.
        String kept = new String(Files.readAllBytes(new File(data, "profiles/7.json").toPath()));
        assertTrue(kept, kept.contains("\"name\":\"Asha K\"") && kept.contains("\"gender\":\"male\""));
    }

    /**
     * A picked photo is cropped (rotated, squared; the crop screen opens on a fresh install too),
     * replaces the profile photo and is uploaded.
     */
    @Test
    public void newPhotoIsCroppedSavedAndUploaded() throws Exception {
        profile(7, "Asha");
        EditProfileActivity screen = open(7);
        // Storage permission is granted before the photo tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers a gallery activity for an image pick intent, so the package manager can
        // resolve the pick that the screen starts.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery.app";
        gallery.activityInfo.name = "gallery.app.Pick";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);

        screen.onNewPhotoTapped(null);
        // The pick is wrapped in a chooser, and its result must be delivered with the chooser
        // intent as the request.
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File photo = folder.newFile("photo.png");
        // A 40×30 image; once rotated and squared on the crop screen it must come out 30×30.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(EditProfileImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen is built from the exact intent the profile screen started, so it
        // receives the picked photo's extras.
        EditProfileImageActivity cropScreen = Robolectric.buildActivity(EditProfileImageActivity.class, crop.intent).setup().get();
        cropScreen.onRotateTapped(null);
        cropScreen.onDoneTapped(null);
        // The crop is saved off the main thread, so the test waits for the screen to finish before
        // reading its result.
        waitFor(cropScreen::isFinishing);
        Intent cropped = shadowOf(cropScreen).getResultIntent();
        Bitmap saved = BitmapFactory.decodeStream(new ByteArrayInputStream(Files.readAllBytes(new File(cropped.getStringExtra("profileImagePath")).toPath())));
        assertEquals(30, saved.getWidth());
        assertEquals(30, saved.getHeight());

        // The crop result goes back to the profile screen, which stores the new image path and
        // uploads the photo until its image sync status reads SENT.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        waitFor(() -> UserProfileDao.getById(7).getImageSyncStatus() == AnimationTypes.SyncStatus.SENT.ordinal());
        UserProfileEntity stored = UserProfileDao.getById(7);
        assertEquals(cropped.getStringExtra("profileImagePath"), stored.getImagePath());
        // The preview URL is the one the server returned for the upload, and the server also keeps
        // the photo as profiles/7.jpg.
        assertEquals("https://api.service.example/profiles/7.jpg", stored.getPreviewImageUrl());
        assertTrue(new File(data, "profiles/7.jpg").isFile());
        // Back after a new photo reports RESULT_OK. Back with no new photo reports
        // RESULT_CANCELED, as the last test shows.
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * A blank name is refused; without a stored profile Done keeps an unlinked one that is not
     * sent; Back without a new photo cancels.
     */
    @Test
    public void blankNameIsRefusedAndAnUnlinkedProfileStaysLocal() throws Exception {
        // Account 0 has no stored profile, so the form starts empty.
        EditProfileActivity screen = open(0);
        ((EditText) screen.findViewById(R.id.nameEditText)).setText("   ");
        screen.onDoneTapped(null);
        // The toast is shown through the main looper, so it is idled before the latest toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.invalid_name), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.nameEditText)).setText("Ravi");
        // With a valid name, Done stores the profile under UNSET_ACCOUNT_ID. Gender comes out male
        // although no radio button was clicked.
        screen.onDoneTapped(null);
        UserProfileEntity local = UserProfileDao.getById(ProfileState.UNSET_ACCOUNT_ID);
        assertEquals("Ravi", local.getName());
        assertEquals("male", local.getGender());
        assertEquals(AnimationTypes.SyncStatus.NOT_SENT.ordinal(), (int) local.getSyncStatus());
        // Nothing reached the server: it never created its profiles folder.
        assertFalse(new File(data, "profiles").exists());

        // Reopening for the unset id loads the local profile saved above.
        EditProfileActivity again = open(ProfileState.UNSET_ACCOUNT_ID);
        assertEquals("Ravi", ((EditText) again.findViewById(R.id.nameEditText)).getText().toString());
        again.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }
}
