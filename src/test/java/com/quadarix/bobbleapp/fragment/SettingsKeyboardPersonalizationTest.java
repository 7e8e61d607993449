/*
 * Drives the keyboard personalization settings screen under Robolectric by tapping rows of its
 * RecyclerView and picking entries in the dialogs they open. It then checks where each change
 * lands: KeyboardSettings values, persisted stores, dirty marks, broadcasts and queued analytics.
 * The helpers idle the main looper after every action so clicks, dialog callbacks and row
 * rebinding finish before the next lookup. The first two tests call KeyboardSettings.resetSettings
 * before building the activity, because those settings are reached through static calls.
 */
package com.quadarix.bobbleapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.KeyboardPersonalizationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.contacts.AnalyticsTrackerTest;
import app.prefs.BobblePreferences;
import app.prefs.DirtyPrefs;
import app.prefs.SettingsStore;
import app.util.KeyboardSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsKeyboardPersonalizationTest {

    /**
     * Idles the main looper first so pending layout and adapter binding run before the list is
     * looked up; without it the view holders asked for below could still be unbound.
     */
    private static RecyclerView rows(Activity activity) {
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.settingsRecyclerView);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not bound, so the row must
     * be laid out or the click throws a NullPointerException.
     */
    private static void tap(Activity activity, int row) {
        rows(activity).findViewHolderForAdapterPosition(row).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks an entry of the dialog the last tap opened. */
    private static void choose(int index) {
        // Assumes the latest dialog is an AlertDialog built with a list; index is passed as both
        // the position and the id of the clicked item.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the broadcasts recorded by the application's shadow and returns the newest; with none
     * sent, get(-1) throws.
     */
    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void aSwitchAndASpinnerStoreTheirValueBroadcastItAndLogIt() throws Exception {
        KeyboardSettings.resetSettings();
        Activity activity = Robolectric.buildActivity(KeyboardPersonalizationActivity.class).setup().get();
        // Eight rows; the taps in these tests use positions 0, 3, 4, 6 and 7.
        assertEquals(8, rows(activity).getAdapter().getItemCount());
        // The starting value is read rather than assumed so the toggle is checked either way: if
        // border starts false, one tap makes it true in memory and in SettingsStore, and the
        // analytics label is "on".
        boolean border = KeyboardSettings.getBooleanSetting("keyBorderEnabled");

        tap(activity, 0);
        assertEquals(!border, KeyboardSettings.getBooleanSetting("keyBorderEnabled"));
        assertEquals(!border, SettingsStore.getInstance().getPersistedBoolean("keyBorderEnabled"));
        // A switch announces itself with the com.settings.update action and names the setting in
        // the com.settings.name extra.
        assertEquals("com.settings.update", lastBroadcast().getAction());
        assertEquals("keyBorderEnabled", lastBroadcast().getStringExtra("com.settings.name"));
        assertEquals(border ? "off" : "on", AnalyticsTrackerTest.queued("key_border_setting_option_tapped").get(0).getString("label"));
        assertEquals("SETTINGS_PROMPT", AnalyticsTrackerTest.lastLabel("prompt_feature_used").getString("type"));

        // Row 3 opens a dialog whose sixth entry (index 5) stores "tall" in the app preferences,
        // marks pref_keyboard_height dirty and sends com.settings.changed, a different action from
        // the switch above.
        tap(activity, 3);
        choose(5);
        assertEquals("tall", BobbleApp.getInstance().getAppSettings().getHeightSetting().get());
        assertTrue(DirtyPrefs.getInstance().isDirty("pref_keyboard_height"));
        assertEquals("com.settings.changed", lastBroadcast().getAction());
        // The row is fetched again after the choice, and its value label shows the display text
        // Tall for the stored value tall.
        TextView value = rows(activity).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.setting_value);
        assertEquals("Tall", value.getText().toString());
    }

    @Test
    public void customVibrationAsksForItsDurationAndTheOtherRowsMarkTheirSettingDirty() throws Exception {
        KeyboardSettings.resetSettings();
        Activity activity = Robolectric.buildActivity(KeyboardPersonalizationActivity.class).setup().get();

        // Picking entry 2 of the vibration dialog opens a second dialog for the duration;
        // cancelling that one must leave the mode something other than custom.
        tap(activity, 6);
        choose(2);
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertFalse("cancelled", "custom".equals(KeyboardSettings.getStringSetting("vibrationMode")));

        tap(activity, 6);
        // The second choose(2) picks index 2 in the duration dialog, which the test expects to
        // store 50.
        choose(2);
        choose(2);
        assertEquals("custom", KeyboardSettings.getStringSetting("vibrationMode"));
        assertEquals(50, KeyboardSettings.getIntSetting("customVibrationDuration"));

        // Row 4's first entry sets auto-correct to off and marks autoCorrectMode dirty.
        tap(activity, 4);
        choose(0);
        assertEquals("off", BobbleApp.getInstance().getAppSettings().getAutoCorrectSetting().get());
        assertTrue(DirtyPrefs.getInstance().isDirty("autoCorrectMode"));

        // Row 7 acts on a single tap with no dialog: emoji_number goes from its default true to
        // false in BobblePreferences, is marked dirty, and the last broadcast carries hideEmoji
        // true.
        tap(activity, 7);
        assertFalse(BobblePreferences.getSharedPreferences(activity).getBoolean("emoji_number", true));
        assertTrue(DirtyPrefs.getInstance().isDirty("emoji_number"));
        assertTrue("the row is hidden", lastBroadcast().getBooleanExtra("hideEmoji", false));
    }

    @Test
    public void closingTheSettingsOutsideTheAppReopensTheKeyboard() {
        // Counts broadcasts before the activity is set up and destroyed; an equal count afterwards
        // means closing the screen inside its own activity sends nothing.
        int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        Robolectric.buildActivity(KeyboardPersonalizationActivity.class).setup().destroy();
        assertEquals(sent, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());

        // Hosting the same fragment in a plain FragmentActivity and then removing it sends the
        // openKeyboard action, limited to the host's package.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingsKeyboardPersonalization()).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(host.getSupportFragmentManager().getFragments().get(0)).commitNow();
        assertEquals("com.quadarix.bobbleapp.Action.openKeyboard", lastBroadcast().getAction());
        assertEquals(host.getPackageName(), lastBroadcast().getPackage());
    }
}
