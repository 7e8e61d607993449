/*
 * Tests when ImeSessionTracker starts a tracked session, and tests JsonConverter's conversions
 * both alone and through the Room prompts table. The tracker tests apply KeyboardManager layouts
 * twice, then call markStartPending, onStartInput with a built EditorInfo and onFinishInput in
 * that order. They check the keyboard state's tracking flag and the queued analytics events.
 */
package app.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.quadarix.bobbleapp.model.ImpressionTracker;
import com.quadarix.bobbleapp.model.ThemePrompts;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.roomDB.model.MoodType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.contacts.AnalyticsTrackerTest;
import keyboard.KeyboardManager;

@RunWith(RobolectricTestRunner.class)
public class ImeHelpersTest {

    /**
     * A layout with only its id and language id set; other fields keep LayoutsModel's defaults.
     */
    private static LayoutsModel layout(long id, long languageId) {
        LayoutsModel layout = new LayoutsModel();
        layout.setId(id);
        layout.setLanguageId(languageId);
        return layout;
    }

    /**
     * An EditorInfo describing the focused field by inputType and imeOptions alone.
     */
    private static EditorInfo field(int inputType, int imeOptions) {
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = inputType;
        editorInfo.imeOptions = imeOptions;
        return editorInfo;
    }

    @Test
    public void aPendingStartInAnEmailFieldTracksTheSessionInAnotherLanguageUntilInputFinishes() throws Exception {
        // Hindi (2) is set up first; the user switched to English (1).
        KeyboardManager.getInstance().applyLayouts(Collections.singletonList(layout(10, 1)), true);
        KeyboardManager.getInstance().applyLayouts(Arrays.asList(layout(20, 2), layout(10, 1)), true);
        ImeSessionTracker tracker = new ImeSessionTracker();

        tracker.markStartPending();
        // A start was marked pending and the text field has the email-address variation, so
        // tracking begins.
        tracker.onStartInput(field(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 0));
        assertTrue(KeyboardManager.getKeyboardState().isTracking());

        // Counts the ended events queued so far, so exactly one more is expected after
        // onFinishInput.
        int ended = AnalyticsTrackerTest.queued("tracked_session_ended").size();
        tracker.onFinishInput();
        assertFalse(KeyboardManager.getKeyboardState().isTracking());
        assertEquals(ended + 1, AnalyticsTrackerTest.queued("tracked_session_ended").size());
    }

    @Test
    public void onlyAPendingStartInAQualifyingFieldInAnotherLanguageStartsTracking() {
        KeyboardManager.getInstance().applyLayouts(Collections.singletonList(layout(10, 1)), true);
        KeyboardManager.getInstance().applyLayouts(Arrays.asList(layout(20, 2), layout(10, 1)), true);
        ImeSessionTracker tracker = new ImeSessionTracker();

        // No markStartPending came before this start, so even an email field starts no tracking.
        tracker.onStartInput(field(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 0));
        assertFalse("no pending start", KeyboardManager.getKeyboardState().isTracking());

        tracker.markStartPending();
        // A plain text field with the Done action does not qualify.
        tracker.onStartInput(field(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_DONE));
        assertFalse("plain text field", KeyboardManager.getKeyboardState().isTracking());

        tracker.markStartPending();
        // The Search action qualifies even with IME_FLAG_NO_EXTRACT_UI also set in imeOptions.
        tracker.onStartInput(field(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI));
        assertTrue("search action", KeyboardManager.getKeyboardState().isTracking());
        // Ends that session before the next case.
        tracker.onFinishInput();

        // With only language 2's layout applied, even a web-email field starts no tracking.
        KeyboardManager.getInstance().applyLayouts(Collections.singletonList(layout(20, 2)), true);
        tracker.markStartPending();
        tracker.onStartInput(field(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS, 0));
        assertFalse("configured language", KeyboardManager.getKeyboardState().isTracking());
    }

    @Test
    public void thePromptsTableStoresItsMapsAndTrackersThroughTheConverters() throws Exception {
        // A prompt with a text map, parsed impression trackers and no ctaText is inserted and read
        // back, so the Room converters run both ways.
        ThemePrompts prompt = new ThemePrompts();
        prompt.id = "diwali";
        prompt.text = new HashMap<>();
        prompt.text.put("hi", "दिवाली");
        prompt.impressionTrackers = new JsonConverter().jsonToImpressionTrackers("[{\"url\":\"https://t.example/i\",\"type\":\"view\"}]");
        BobbleRoomDB.Companion.getDatabase().themePromptDao().insert(prompt).blockingAwait();

        ThemePrompts stored = null;
        // Keeps the row whose id is "diwali". If none exists, stored stays null and the next line
        // throws a NullPointerException.
        for (ThemePrompts row : BobbleRoomDB.Companion.getDatabase().themePromptDao().getAll()) {
            stored = row.id.equals("diwali") ? row : stored;
        }
        assertEquals("दिवाली", stored.text.get("hi"));
        // ctaText was never set, yet it reads back empty rather than null.
        assertTrue("no cta text reads as empty", stored.ctaText.isEmpty());
        ImpressionTracker tracker = stored.impressionTrackers.get(0);
        assertEquals("https://t.example/i", tracker.getUrl());
        assertEquals("view", tracker.getType());
    }

    @Test
    public void convertersRoundTripAndTreatBlankAsEmptyAndNullAsBlank() {
        JsonConverter converter = new JsonConverter();
        List<String> words = Arrays.asList("a", "b c");
        // Each pair converts a value to JSON and back and expects an equal value: a list with an
        // item holding a space, a map, a mood, and a date as epoch millis.
        assertEquals(words, converter.jsonToStringList(converter.stringListToJson(words)));
        HashMap<String, String> map = new HashMap<>();
        map.put("en", "Hi");
        assertEquals(map, converter.jsonToStringMap(converter.stringMapToJson(map)));
        assertEquals(MoodType.LOVE, converter.stringToMood(converter.moodToString(MoodType.LOVE)));
        assertEquals(Long.valueOf(1700000000000L), converter.dateToLong(new java.util.Date(1700000000000L)));
        // A null date gives a null long.
        assertNull(converter.dateToLong(null));

        // Null maps and tracker lists become the empty string; parsing a blank or null string
        // gives an empty collection instead of failing.
        assertEquals("", converter.stringMapToJson(null));
        assertEquals("", converter.impressionTrackersToJson(null));
        assertTrue(converter.jsonToStringMap(" ").isEmpty());
        assertTrue(converter.jsonToStringList(null).isEmpty());
    }
}
