/*
 * Checks that analytics events are queued in the local log table with timestamps in seconds and
 * are then uploaded from it. It also provides the queued and lastLabel helpers that the other
 * analytics tests use to read events. AnalyticsTracker writes events as JSON rows in the LogEvents
 * table. EventLogger sends them to a local AppServer rooted at a temporary folder, and the test
 * then parses the file the server writes for the upload.
 */
package app.contacts;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadarix.bobbleapp.database.LogEvents;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import analytics.EventLogger;
import app.repository.LogEventsRepository;
import app.util.AnimationTypes;
import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Stops the server a test started, so the next test can start its own.
        AppServer.stop();
    }

    /** The queued events of that name, oldest first, as EventLogger uploads them. */
    public static List<JSONObject> queued(String event) throws JSONException {
        // Parses every stored row in full, so a row holding malformed JSON makes the call throw
        // JSONException.
        List<JSONObject> found = new ArrayList<>();
        for (LogEvents row : LogEventsRepository.getDao().loadAll()) {
            JSONObject json = new JSONObject(row.getEventJson());
            if (event.equals(json.optString("event"))) {
                found.add(json);
            }
        }
        return found;
    }

    /** The label of the last queued event of that name. */
    public static JSONObject lastLabel(String event) throws JSONException {
        List<JSONObject> found = queued(event);
        // Throws IndexOutOfBoundsException when no event of that name is queued. The label is
        // stored as a JSON string, so it is parsed a second time here.
        return new JSONObject(found.get(found.size() - 1).getString("label"));
    }

    @Test
    public void eventsAreQueuedInSecondsAndUploadedFromTheQueue() throws Exception {
        // The time 1700000000123 in milliseconds is expected to be stored as 1700000000 seconds,
        // with the fraction dropped.
        AnalyticsTracker.getInstance().logTimedEvent("keyboard view", "Campaign Link Pasted", "campaign_link_pasted", "{}", 1700000000123L, AnimationTypes.LogLevel.THREE);
        assertEquals(1700000000L, queued("campaign_link_pasted").get(0).getLong("timestamp"));

        // addString with null is expected to store JSON null under keyword rather than leave the
        // key out.
        AnalyticsTracker.builder().setScreen("kb_home").setEvent("prompt_clicked").addInt("theme_id", 5).addString("keyword", null).send();
        JSONObject label = lastLabel("prompt_clicked");
        assertEquals(5, label.getInt("theme_id"));
        assertEquals(JSONObject.NULL, label.get("keyword"));

        File data = folder.newFolder();
        // The server writes what it receives under this folder. The file read below holds an
        // upload body whose events field is itself a JSON array string.
        AppServer.start(data);
        EventLogger.getInstance().flush();
        // The queue empties once the upload has gone through, so waiting for a count of zero waits
        // for the upload.
        waitFor(() -> LogEventsRepository.getDao().count() == 0);
        String upload = new JSONObject(Files.readString(new File(data, "v4/logs/events.jsonl").toPath())).getString("events");
        JSONArray events = new JSONArray(upload);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < events.length(); i++) {
            names.add(events.getJSONObject(i).getString("event"));
        }
        assertTrue(names.contains("campaign_link_pasted") && names.contains("prompt_clicked"));
    }
}
