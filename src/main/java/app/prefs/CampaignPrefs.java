/*
 * Keeps six UTM values in a StateStore named campaign_prefs, handing the store name and all six
 * keys to the StateStore constructor. Each value is a string read with an empty default and
 * written by a matching setter.
 */
package app.prefs;

/**
 * The UTM parameters of the install campaign, as the referral delivered them.
 */
public class CampaignPrefs extends StateStore {
    /**
     * UTM_CAMPAIGN and LAST_UTM_CAMPAIGN are separate keys, so setting one leaves the other as it
     * was.
     */
    private static final String UTM_CAMPAIGN = "utm_campaign";
    private static final String LAST_UTM_CAMPAIGN = "last_utm_campaign";
    private static final String UTM_MEDIUM = "utm_medium";
    private static final String UTM_SOURCE = "utm_source";
    private static final String UTM_TERM = "utm_term";
    private static final String UTM_CONTENT = "utm_content";

    private static CampaignPrefs instance;

    private CampaignPrefs() {
        super("campaign_prefs", UTM_CAMPAIGN, LAST_UTM_CAMPAIGN, UTM_MEDIUM, UTM_SOURCE, UTM_TERM, UTM_CONTENT);
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized CampaignPrefs getInstance() {
        if (instance == null) {
            instance = new CampaignPrefs();
        }
        return instance;
    }

    public String getUtmCampaign() {
        return getString(UTM_CAMPAIGN, "");
    }

    public void setUtmCampaign(String campaign) {
        // The setters here call only put. DeviceIdProvider, by contrast, follows put with save().
        put(UTM_CAMPAIGN, campaign);
    }

    /**
     * The campaign stored by the last referral; empty when none was.
     */
    public String getStoredCampaign() {
        return getString(LAST_UTM_CAMPAIGN, "");
    }

    public void setLastUtmCampaign(String campaign) {
        put(LAST_UTM_CAMPAIGN, campaign);
    }

    public String getUtmMedium() {
        return getString(UTM_MEDIUM, "");
    }

    public void setUtmMedium(String medium) {
        put(UTM_MEDIUM, medium);
    }

    public String getUtmSource() {
        return getString(UTM_SOURCE, "");
    }

    public void setUtmSource(String source) {
        put(UTM_SOURCE, source);
    }

    public String getUtmTerm() {
        return getString(UTM_TERM, "");
    }

    public void setUtmTerm(String term) {
        put(UTM_TERM, term);
    }

    public String getUtmContent() {
        return getString(UTM_CONTENT, "");
    }

    public void setUtmContent(String content) {
        put(UTM_CONTENT, content);
    }
}
