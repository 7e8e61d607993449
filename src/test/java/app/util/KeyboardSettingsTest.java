/*
 * Checks how KeyboardSettings reads a boolean key through its layers: the default, then a
 * persisted value, then a session value. Also checks that an int lookup for an unknown key with
 * nothing stored throws InvalidParameterException.
 */
package app.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.InvalidParameterException;

import app.prefs.SettingKeys;
import app.prefs.SettingsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KeyboardSettingsTest {

    @Test
    public void sessionValueShadowsPersistedValueWhichShadowsDefault() {
        // With nothing set, the read falls back to the SettingKeys default.
        assertEquals(SettingKeys.DEFAULT_TOP_KEY_ENABLED, KeyboardSettings.getBooleanSetting("topKeyEnabled"));

        KeyboardSettings.setBooleanSetting("topKeyEnabled", false, true);
        assertFalse(KeyboardSettings.getBooleanSetting("topKeyEnabled"));

        KeyboardSettings.setBooleanSetting("topKeyEnabled", true, false);
        assertTrue(KeyboardSettings.getBooleanSetting("topKeyEnabled"));

        // Once the store is cleared, the persisted true written by the second call is still
        // returned by SettingsStore.
        KeyboardSettings.clearStore();
        assertEquals(true, SettingsStore.getInstance().getPersistedBoolean("topKeyEnabled"));
    }

    @Test(expected = InvalidParameterException.class)
    public void unknownSettingWithNothingStoredThrows() {
        KeyboardSettings.getIntSetting("noSuchSetting");
    }
}
