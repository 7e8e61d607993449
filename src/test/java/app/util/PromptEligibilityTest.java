/*
 * Checks which prompt PromptEligibility.getPromptToShow picks for a text field. The choice depends
 * on the prompt settings fed in through SuperAppPrompts' user config, the field's input flags, the
 * screen orientation, the session count, the language-switch state and the subscription state. The
 * file also checks the quick-search and keyword usage checks on their own. Each test first calls
 * textField(), which edits the current settings' input attributes in place, so any field flag a
 * test sets holds until the next textField() call resets it.
 */
package app.util;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.intent.SuperAppPrompts;
import com.google.gson.Gson;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.model.UsagePromptDetails;
import com.quadarix.bobbleapp.topbar.IconType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.prefs.CampaignPromptPrefs;
import app.prefs.ScreenMetricsStore;
import app.prefs.SettingsStore;
import app.prompt.PromptTutorial;
import app.prompt.PromptType;
import billing.BillingStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PromptEligibilityTest {

    /**
     * Top-bar icon list holding only the super-app icon, passed where the super-app prompt is
     * expected; the quick-search and customise tests pass null instead.
     */
    private static final ArrayList<IconType> SUPER_APP_ICON = new ArrayList<>(Arrays.asList(IconType.SUPER_APP));

    /** The attributes of a plain text field, which the tests then change. */
    private static InputAttributes textField() {
        // The flags are written on the attributes object that the current settings hold, not on a
        // new one, so a caller that changes the returned object changes it there too.
        InputAttributes field = Settings.getInstance().getCurrent().mInputAttributes;
        // All four fields are set on every call, so a test starts from a general text field
        // whatever an earlier caller set.
        field.mIsEmail = false;
        field.mIsSearch = false;
        field.mIsGeneralTextInput = true;
        field.mInputTypeString = "TYPE_CLASS_TEXT";
        return field;
    }

    /**
     * A new user is shown the language-switch tutorial first; once it is done, the super-app
     * prompt that the user config switched on. In landscape no prompt shows and the gate is shut.
     */
    @Test
    public void promptFollowsTheUserConfigAndTheScreen() throws Exception {
        textField();
        // A session count of 1 makes the user count as new for the session-based checks.
        ScreenMetricsStore.getInstance().setSessionCount(1);
        // Switches the super-app prompt on with a max count of 2 and the smart-shortcuts prompt
        // off, so the super-app prompt is the only config-driven prompt in play.
        SuperAppPrompts.INSTANCE.handleUserConfig(new JSONObject(
                "{\"superAppsPromptSettings\":{\"enable\":true,\"maxCount\":2},\"smartShortcutsPromptSettings\":{\"enable\":false,\"maxCount\":2}}"));
        // The language-switch state has not been set yet, so the tutorial is chosen ahead of the
        // super-app prompt the config allows.
        assertEquals(PromptTutorial.LANGUAGE_SWITCH_TUTORIAL,
                PromptEligibility.getPromptToShow("com.whatsapp", SUPER_APP_ICON, RuntimeEnvironment.getApplication()));
        assertTrue(PromptGate.isPromptAllowed());

        // Marking the language switch as done removes the tutorial, and the same call then falls
        // through to the super-app prompt.
        BobbleApp.getInstance().getBobblePreferences().getLanguageSwitchState().set(true);
        assertEquals(PromptType.SUPER_APP_PROMPT,
                PromptEligibility.getPromptToShow("com.whatsapp", SUPER_APP_ICON, RuntimeEnvironment.getApplication()));

        // "+land" adds the landscape qualifier to the current configuration; with every other
        // input unchanged the result must become NONE and the gate must close.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(PromptType.NONE,
                PromptEligibility.getPromptToShow("com.whatsapp", SUPER_APP_ICON, RuntimeEnvironment.getApplication()));
        assertFalse(PromptGate.isPromptAllowed());
    }

    /** The language-switch tutorial is not shown in a mail field. */
    @Test
    public void mailFieldSkipsTheLanguageSwitchTutorial() throws Exception {
        // Only the email flag differs from a plain field, and the language-switch state is not set
        // in this test, so getting the super-app prompt shows that the tutorial is skipped for
        // mail fields.
        textField().mIsEmail = true;
        SuperAppPrompts.INSTANCE.handleUserConfig(new JSONObject("{\"superAppsPromptSettings\":{\"enable\":true,\"maxCount\":2}}"));
        assertEquals(PromptType.SUPER_APP_PROMPT,
                PromptEligibility.getPromptToShow("com.whatsapp", SUPER_APP_ICON, RuntimeEnvironment.getApplication()));
    }

    /** A browser's search field gets quick search, unless search suggestions are switched off. */
    @Test
    public void browserSearchFieldGetsQuickSearch() {
        InputAttributes field = textField();
        // A search field that is not general text input, in the browser package, with search
        // suggestions on, is the case that yields quick search.
        field.mIsSearch = true;
        field.mIsGeneralTextInput = false;
        SettingsStore.getInstance().persistBoolean("showSearchSuggestions", true);
        assertEquals(PromptType.QUICK_SEARCH_PROMPT,
                PromptEligibility.getPromptToShow("com.android.chrome", null, RuntimeEnvironment.getApplication()));

        // With suggestions switched off, isQuickSearchEligible itself returns false for the same
        // field and package.
        SettingsStore.getInstance().persistBoolean("showSearchSuggestions", false);
        assertFalse(PromptEligibility.isQuickSearchEligible("com.android.chrome", RuntimeEnvironment.getApplication()));
    }

    /** Subscribers get the customise-top-bar prompt before the session threshold; unpaid users don't. */
    @Test
    public void subscribersSkipTheCustomiseSessionThreshold() {
        textField();
        // Session 1 with the tutorial done: an unpaid user must not get the customise prompt yet.
        ScreenMetricsStore.getInstance().setSessionCount(1);
        BobbleApp.getInstance().getBobblePreferences().getLanguageSwitchState().set(true);
        assertNotEquals(PromptType.CUSTOMISE_TOP_BAR,
                PromptEligibility.getPromptToShow("com.whatsapp", null, RuntimeEnvironment.getApplication()));
        // The subscribed flag is set through a static call, so the finally block puts it back to
        // unsubscribed even if the assertion fails, keeping later tests on an unpaid user.
        BillingStandIn.setSubscribedForTest(true);
        try {
            assertEquals(PromptType.CUSTOMISE_TOP_BAR,
                    PromptEligibility.getPromptToShow("com.whatsapp", null, RuntimeEnvironment.getApplication()));
        } finally {
            BillingStandIn.setSubscribedForTest(false);
        }
    }

    /**
     * Last shown at session 10 with repeatSessionCount 5: at session 15 the gap is 5 and the
     * prompt is refused, at 16 the gap is 6 and it is allowed, so the gap must exceed the repeat
     * count.
     */
    @Test
    public void usagePromptWaitsOutTheRepeatGapAfterAShowing() {
        // Usage settings parsed with Gson: keyword "party", max count 5, daily max 2, repeat gap 5
        // sessions.
        UsagePromptDetails details = new Gson().fromJson(
                "{\"keywords\":[\"party\"],\"maxCount\":5,\"dailyMaxCount\":2,\"repeatSessionCount\":5}",
                UsagePromptDetails.class);
        CampaignPromptPrefs.INSTANCE.setLastShownSessionCount(10);

        ScreenMetricsStore.getInstance().setSessionCount(15);
        assertFalse(PromptEligibility.isUsageEligible(details, "lets party tonight"));

        ScreenMetricsStore.getInstance().setSessionCount(16);
        assertTrue(PromptEligibility.isUsageEligible(details, "lets party tonight"));
        // Eligibility also needs a keyword in the typed text; this text has none.
        assertFalse(PromptEligibility.isUsageEligible(details, "see you tomorrow"));
    }
}
