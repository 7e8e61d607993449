/*
 * Checks how BobbleApp starts when an older app version is already stored, against a fresh
 * install. UpgradedApp seeds preferences, strip orders and a legacy database before calling
 * super.onCreate, so the app's start-up meets them. The tests then read the settings, the orders
 * and the database files that start-up left behind. The static upgraded flag outlives each test's
 * application, so the @After method clears it before the next test runs.
 */
package com.quadarix.bobbleapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quadarix.bobbleapp.topbar.IconType;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import app.prefs.BobblePreferences;
import app.prefs.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A launch over a stored older version runs handleVersionUpgrade; a fresh install does not. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpgradeTest {

    /**
     * Started before the tests so that the requests the app makes at start-up reach the
     * replacement server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }


    /** The app as installed over version 1 (the manifest's version is 2), with its state from then. */
    public static class UpgradedApp extends TestBobbleApp {
        @Override
        public void onCreate() {
            // Set before the seeding below, which runs in this application ahead of the app's own
            // start-up in super.onCreate.
            BobbleApp.instance = this;
            // The preferences are written through device-protected storage; the test later looks
            // for the moved database in this same storage.
            Context storage = createDeviceProtectedStorageContext();
            BobblePreferences old = new BobblePreferences(storage);
            // Stored version 1 against the manifest's 2 is what starts the upgrade. The test
            // expects updateDialogShown to go back to false and launchCount to go from 5 to 0.
            old.savedAppVersion().set(1);
            old.updateDialogShown().set(true);
            old.launchCount().set(5);
            // Stored orders: left strip FONT, VOICE and drag-and-drop LOCATION. After the upgrade,
            // left stays the same and drag-and-drop becomes LOCATION, SOTD.
            UserPrefs.getInstance().setLeftStripOrder(Arrays.asList(IconType.FONT, IconType.VOICE));
            UserPrefs.getInstance().setDragNDropOrder(Collections.singletonList(IconType.LOCATION));
            // Saving writes the in-memory orders to storage, where the upgrade reads them.
            UserPrefs.getInstance().saveLeftStripOrder();
            UserPrefs.getInstance().saveDragNDropOrder();
            // The databases folder may not exist yet, and openOrCreateDatabase needs its parent
            // folder to be there.
            getDatabasePath("bobble_keyboard_DB").getParentFile().mkdirs();
            // An empty legacy keyboard database in ordinary storage. After the upgrade it must
            // exist only under device-protected storage.
            SQLiteDatabase.openOrCreateDatabase(getDatabasePath("bobble_keyboard_DB"), null).close();
            super.onCreate();
        }
    }

    @After
    public void forgetUpgrade() throws Exception {
        // upgraded is static, so it outlives the test's application. Left true, it would make
        // freshInstallTakesTheOtherBranch fail whenever that test runs after the upgrade test.
        java.lang.reflect.Field upgraded = BobbleApp.class.getDeclaredField("upgraded");
        upgraded.setAccessible(true);
        upgraded.setBoolean(null, false);
    }

    @Test
    @Config(application = UpgradedApp.class)
    public void olderStoredVersionRunsTheUpgrade() {
        BobbleApp app = (BobbleApp) RuntimeEnvironment.getApplication();
        BobblePreferences prefs = app.getAppSettings();
        // Besides the flag, the upgrade stores the new version, marks a migration as pending and
        // clears freshInstall.
        assertTrue(BobbleApp.isUpgraded());
        assertEquals(2, (int) prefs.savedAppVersion().get());
        assertFalse(prefs.updateDialogShown().get());
        assertEquals(0, (int) prefs.launchCount().get());
        assertTrue(prefs.upgradeMigrationPending().get());
        assertFalse(prefs.freshInstall().get());
        // only SOTD is new to the stored orders: it joins drag-and-drop after the stored icons
        assertEquals(Arrays.asList(IconType.FONT, IconType.VOICE), UserPrefs.getInstance().getLeftStripOrder());
        assertEquals(Arrays.asList(IconType.LOCATION, IconType.SOTD), UserPrefs.getInstance().getDragNDropOrder());
        assertTrue(app.createDeviceProtectedStorageContext().getDatabasePath("bobble_keyboard_DB").exists());
        assertFalse(app.getDatabasePath("bobble_keyboard_DB").exists());
    }

    @Test
    public void freshInstallTakesTheOtherBranch() {
        BobbleApp app = (BobbleApp) RuntimeEnvironment.getApplication();
        // With the default application nothing is stored beforehand, so there is no upgrade.
        // freshInstall is true, and version 2 is stored all the same.
        assertFalse(BobbleApp.isUpgraded());
        assertTrue(app.getAppSettings().freshInstall().get());
        assertEquals(2, (int) app.getAppSettings().savedAppVersion().get());
    }
}
