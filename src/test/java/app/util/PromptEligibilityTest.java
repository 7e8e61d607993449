package app.util;

import com.google.gson.Gson;
import com.quadarix.bobbleapp.model.UsagePromptDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.CampaignPromptPrefs;
import app.prefs.ScreenMetricsStore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PromptEligibilityTest {

    @Test
    public void usagePromptWaitsOutTheRepeatGapAfterAShowing() {
        UsagePromptDetails details = new Gson().fromJson(
                "{\"keywords\":[\"party\"],\"maxCount\":5,\"dailyMaxCount\":2,\"repeatSessionCount\":5}",
                UsagePromptDetails.class);
        CampaignPromptPrefs.INSTANCE.setLastShownSessionCount(10);

        ScreenMetricsStore.getInstance().setSessionCount(15);
        assertFalse(PromptEligibility.isUsageEligible(details, "lets party tonight"));

        ScreenMetricsStore.getInstance().setSessionCount(16);
        assertTrue(PromptEligibility.isUsageEligible(details, "lets party tonight"));
        assertFalse(PromptEligibility.isUsageEligible(details, "see you tomorrow"));
    }
}
