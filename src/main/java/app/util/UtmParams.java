package app.util;

import java.util.HashMap;
import java.util.Map;

import app.prefs.CampaignPrefs;

/** The UTM parameters of the install campaign, for requests. */
public final class UtmParams {

    /**
     * The stored UTM values that are set, under their parameter names; the campaign falls back to
     * the one the last referral stored.
     */
    public static Map<String, String> getUtmParamsWithFallback() {
        CampaignPrefs prefs = CampaignPrefs.getInstance();
        String campaign = prefs.getUtmCampaign();
        Map<String, String> params = new HashMap<>();
        params.put("utmSource", prefs.getUtmSource());
        params.put("utmMedium", prefs.getUtmMedium());
        params.put("utmCampaign", ValueUtils.isNotBlank(campaign) ? campaign : prefs.getStoredCampaign());
        params.put("utmTerm", prefs.getUtmTerm());
        params.put("utmContent", prefs.getUtmContent());
        params.values().removeIf(value -> !ValueUtils.isNotBlank(value));
        return params;
    }

    /** The install campaign, as getUtmParamsWithFallback sends it (null when there is none). */
    public static String getUtmCampaign() {
        return getUtmParamsWithFallback().get("utmCampaign");
    }
}
