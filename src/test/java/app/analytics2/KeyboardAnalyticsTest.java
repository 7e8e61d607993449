/*
 * Checks the keyboard-side analytics calls: ad views and clicks, campaign link events, and
 * keyboard session open and close. Each test calls a reporting class and reads back what it
 * queued. It reads the queue through the queued and lastLabel helpers of AnalyticsTrackerTest,
 * which parse the stored event rows. An event's label is itself a JSON string. The session id is
 * static state on BobbleInputService, so tearDown resets it after each test.
 */
package app.analytics2;

import static app.contacts.AnalyticsTrackerTest.lastLabel;
import static app.contacts.AnalyticsTrackerTest.queued;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.services.BobbleInputService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.prefs.ScreenMetricsStore;
import keyboard.KeyboardManager;

@RunWith(RobolectricTestRunner.class)
public class KeyboardAnalyticsTest {

    @After
    public void tearDown() {
        // Clears the static session id set by the ad test, so that id does not reach events logged
        // by later tests in the same process.
        BobbleInputService.sUniqueSessionId = "";
    }

    @Test
    public void anAdClickCarriesTheIdItsViewWasLoggedWith() throws Exception {
        // Set before the view is reported, since the viewed event is expected to carry this value
        // as session_id.
        BobbleInputService.sUniqueSessionId = "kb_3";
        AdAnalytics.reportAdViewed("kb_ad_suggestions", "com.game", "games", "1", "games", "local", "req1", "typing");
        JSONObject viewed = lastLabel("kb_ad_viewed");
        assertEquals("local", viewed.getString("provider"));
        assertEquals("kb_3", viewed.getString("session_id"));

        // Same package as the view above, so the click is expected to reuse the ad_id made for
        // that view. The last argument comes back as display_position.
        AdAnalytics.reportAdClicked("com.game", "games", "1", "games", "2");
        JSONObject clicked = lastLabel("kb_ad_clicked");
        assertEquals(viewed.getString("ad_id"), clicked.getString("ad_id"));
        assertEquals("2", clicked.getString("display_position"));

        // No view was logged for this package, so the click event is expected to leave out ad_id
        // rather than carry the earlier one.
        AdAnalytics.reportAdClicked("com.other", "games", "1", "games", "3");
        assertFalse(lastLabel("kb_ad_clicked").has("ad_id"));
    }

    @Test
    public void campaignEventsKeepOnlyTheGivenFieldsAndATimeInSeconds() throws Exception {
        // Taken in seconds to match the unit the event timestamp is checked in. The 60 second
        // tolerance covers the time spent logging.
        long now = System.currentTimeMillis() / 1000;
        // The empty second argument is expected to be left out of the label, so there is no source
        // key, while the id and the url are kept.
        CampaignAnalytics.logCampaignLinkPasted("c9", "", "https://x.example/c9");
        // The last element is the most recent campaign_link_pasted event, since the queue is read
        // oldest first.
        JSONObject event = queued("campaign_link_pasted").get(queued("campaign_link_pasted").size() - 1);
        assertTrue(Math.abs(event.getLong("timestamp") - now) < 60);
        JSONObject label = new JSONObject(event.getString("label"));
        assertEquals("c9", label.getString("campaignId"));
        assertFalse(label.has("source"));
        assertEquals("https://x.example/c9", label.getString("url"));
    }

    @Test
    public void keyboardSessionsLogOpenCloseAndTheFirstOpenOnce() throws Exception {
        LayoutsModel layout = new LayoutsModel();
        layout.setId(11);
        layout.setLanguageId(4);
        // Layout 11 with language 4 is applied, so the session-opened event has these ids to
        // report.
        KeyboardManager.getInstance().applyLayouts(Collections.singletonList(layout), true);
        ScreenMetricsStore.getInstance().clear();
        // A baseline, so the check below counts only the keyboard_first_open events added by this
        // test and not those queued earlier in the run.
        int firstOpens = queued("keyboard_first_open").size();

        // Two opens of the same session. The label is expected to hold the later open_time, 2000,
        // and keyboard_first_open to be queued once across both opens.
        SessionTracker.logSessionOpened("kb_9", "com.whatsapp", "text", 1000L, "portrait", 3);
        SessionTracker.logSessionOpened("kb_9", "com.whatsapp", "text", 2000L, "portrait", 3);
        JSONObject opened = lastLabel("kb_session_opened");
        assertEquals(2000L, opened.getLong("open_time"));
        assertEquals(11, opened.getLong("layout_id"));
        assertEquals(4, opened.getLong("language_id"));
        assertEquals(firstOpens + 1, queued("keyboard_first_open").size());

        // The close is expected to log close_time as given and a session_time from 0 to under
        // 60000. It also queues an entered_background event whose label is the bare session id
        // rather than a JSON object.
        SessionTracker.logSessionClosed("kb_9", "com.whatsapp", 5000L);
        JSONObject closed = lastLabel("kb_session_closed");
        assertEquals(5000L, closed.getLong("close_time"));
        assertTrue(closed.getLong("session_time") >= 0 && closed.getLong("session_time") < 60000);
        assertEquals("kb_9", queued("entered_background").get(queued("entered_background").size() - 1).getString("label"));
    }
}
