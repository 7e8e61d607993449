/*
 * Checks two behaviours of BobblePreferences. Legacy values in it move into AppStorage,
 * DeviceIdProvider and ScreenMetricsStore and survive a reload from those stores' own storage.
 * Values written through one BobblePreferences instance can be read by a fresh instance built on
 * the same storage context.
 */
package app.prefs;

import com.quadarix.bobbleapp.BobbleApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class StateStoresTest {

    @Test
    public void legacySettingsMoveIntoTheStoresAndSurviveAReload() {
        BobblePreferences legacy = BobbleApp.getInstance().getAppSettings();
        legacy.getDeviceId().set("legacy-device");
        legacy.getSharedPreferences().edit().putString("client_id", "client-7").putInt("session_count", 12).commit();

        // All three stores migrate before any of them loads, so each load reads values that were
        // already migrated.
        AppStorage.getInstance().migrateFrom(legacy);
        DeviceIdProvider.getInstance().migrateFrom(legacy);
        ScreenMetricsStore.getInstance().migrateFrom(legacy);
        AppStorage.getInstance().load();
        DeviceIdProvider.getInstance().load();
        ScreenMetricsStore.getInstance().load();

        // A state id exists after migration even though the legacy settings never set one.
        assertFalse(AppStorage.getInstance().getStateId().isEmpty());
        assertEquals("client-7", AppStorage.getInstance().getClientId());
        assertEquals("legacy-device", DeviceIdProvider.getInstance().getDeviceId());
        assertEquals(12, ScreenMetricsStore.getInstance().getSessionCount());
    }

    @Test
    public void prefFieldsReadWhatAnotherInstanceWrote() {
        BobblePreferences first = BobbleApp.getInstance().getAppSettings();
        first.installReferrer().set("utm_campaign=spring");
        first.getCurrentUserCloudId().set(42L);

        // A separate instance on the same storage context, so the reads go through storage rather
        // than the first object.
        BobblePreferences second = new BobblePreferences(BobbleApp.getInstance().getStorageContext());
        assertEquals("utm_campaign=spring", second.installReferrer().getValue());
        assertEquals(42L, (long) second.getCurrentUserCloudId().get());
        // processWatcherEnabled was never written, so getOrDefault returns the default passed in.
        assertEquals(true, second.processWatcherEnabled().getOrDefault(true));
    }
}
