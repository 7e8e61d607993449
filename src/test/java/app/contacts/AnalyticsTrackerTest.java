package app.contacts;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.util.AnimationTypes;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsTrackerTest {

    private AnalyticsTracker.Event last() {
        List<AnalyticsTracker.Event> events = AnalyticsTracker.getInstance().getEvents();
        return events.get(events.size() - 1);
    }

    @Test
    public void timedEventsAreStoredInSecondsAndBuilderParamsBecomeTheLabel() throws Exception {
        AnalyticsTracker.getInstance().logTimedEvent("keyboard view", "Campaign Link Pasted", "campaign_link_pasted", "{}", 1700000000123L, AnimationTypes.LogLevel.THREE);
        assertEquals(1700000000L, last().timestamp);

        AnalyticsTracker.builder().setScreen("kb_home").setEvent("prompt_clicked").addInt("theme_id", 5).addString("keyword", null).send();
        JSONObject label = new JSONObject(last().label);
        assertEquals("prompt_clicked", last().name);
        assertEquals(5, label.getInt("theme_id"));
        assertEquals(JSONObject.NULL, label.get("keyword"));
    }
}
