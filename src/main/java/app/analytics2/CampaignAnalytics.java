/*
 * Logs campaign and intent-action events through AnalyticsTracker.logTimedEvent, each stamped with
 * the current wall-clock time and sent at LogLevel.THREE. Every method builds a fresh JSONObject,
 * so the class keeps no state and its calls need no order. Optional string fields such as
 * campaignId, source and url are added only when ValueUtils.isNotEmpty accepts them, while the
 * onboarding and branding methods write their values unconditionally. Any exception is printed and
 * swallowed, so a logging failure never reaches the caller.
 */
package app.analytics2;

import org.json.JSONObject;

import app.util.AnimationTypes;
import app.util.ValueUtils;

public final class CampaignAnalytics {

    /**
     * Logs a pasted campaign link; a field that isNotEmpty rejects is left out of the JSON
     * entirely instead of being sent as an empty value, so the payload can even be {}.
     */
    public static void logCampaignLinkPasted(String campaignId, String source, String url) {

        try {
            JSONObject jsonObj = new JSONObject();
            if (ValueUtils.isNotEmpty(campaignId)) {
                jsonObj.put("campaignId", campaignId);
            }
            if (ValueUtils.isNotEmpty(source)) {
                jsonObj.put("source", source);
            }
            if (ValueUtils.isNotEmpty(url)) {
                jsonObj.put("url", url);
            }
            // System.currentTimeMillis is read when the event is logged, so the recorded time is
            // the time of this call.
            app.contacts.AnalyticsTracker.getInstance().logTimedEvent(
                    "keyboard view",
                    "Campaign Link Pasted",
                    "campaign_link_pasted",
                    jsonObj.toString(), System.currentTimeMillis(), AnimationTypes.LogLevel.THREE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the tap on the campaign onboarding Get Started button; utmCampaign is put without any
     * check, so the caller's value goes in as given.
     */
    public static void logCampaignOnboardingGetStartedTapped(String utmCampaign) {
        try {
            JSONObject atgObj = new JSONObject();
            atgObj.put("utmCampaign", utmCampaign);
            app.contacts.AnalyticsTracker.getInstance().logTimedEvent(
                    "campaign onboarding screen",
                    "Campaign Onboarding Get Started Tapped",
                    "campaign_onboarding_get_started_tapped",
                    atgObj.toString(), System.currentTimeMillis(), AnimationTypes.LogLevel.THREE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs that campaign branding was shown; all four values are written unchecked under the keys
     * type, url, text and utmCampaign, with campaignText stored under text.
     */
    public static void logCampaignBrandingShown(String type, String url, String campaignText, String utmCampaign) {
        try {
            JSONObject campaignShownObj = new JSONObject();
            campaignShownObj.put("type", type);
            campaignShownObj.put("url", url);
            campaignShownObj.put("text", campaignText);
            campaignShownObj.put("utmCampaign", utmCampaign);
            app.contacts.AnalyticsTracker.getInstance().logTimedEvent(
                    "keyboard education",
                    "Campaign Branding Shown",
                    "campaign_branding_shown",
                    campaignShownObj.toString(), System.currentTimeMillis(), AnimationTypes.LogLevel.THREE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Logs time spent in the campaign activity; timeSpent is written as given under the key time,
     * with no unit conversion or range check, so a zero or negative duration is sent unchanged.
     */
    public static void logCampaignActivitySpentTime(String campaignId, String source, long timeSpent) {
        try {
            JSONObject jsonObj = new JSONObject();
            if (ValueUtils.isNotEmpty(campaignId)) {
                jsonObj.put("campaignId", campaignId);
            }
            if (ValueUtils.isNotEmpty(source)) {
                jsonObj.put("source", source);
            }
            jsonObj.put("time", timeSpent);
            app.contacts.AnalyticsTracker.getInstance().logTimedEvent(
                    "keyboard view",
                    "Campaign Activity Spent Time",
                    "campaign_activity_spent_time",
                    jsonObj.toString(), System.currentTimeMillis(), AnimationTypes.LogLevel.THREE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same payload as logCampaignActivityBackTapped, so the two back events are told
     * apart only by their labels.
     */
    public static void logCampaignActivitySystemBackTapped(String campaignId, String source) {
        try {
            JSONObject jsonObj = new JSONObject();
            if (ValueUtils.isNotEmpty(campaignId)) {
                jsonObj.put("campaignId", campaignId);
            }
            if (ValueUtils.isNotEmpty(source)) {
                jsonObj.put("source", source);
            }
            app.contacts.AnalyticsTracker.getInstance().logTimedEvent(
                    "keyboard view",
                    "Campaign Activity System Back Tapped",
                    "campaign_activity_system_back_tapped",
                    jsonObj.toString(), System.currentTimeMillis(), AnimationTypes.LogLevel.THREE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a keyboard tap in the campaign activity under the keyboard view label, adding
     * campaignId and source only when isNotEmpty accepts them.
     */
    public static void logCampaignActivityKeyboardTapped(String campaignId, String source) {
        try {
            JSONObject jsonObj = new JSONObject();
            if (ValueUtils.isNotEmpty(campaignId)) {
                jsonObj.put("campaignId", campaignId);
            }
            if (ValueUtils.isNotEmpty(source)) {
                jsonObj.put("source", source);
            }
            app.contacts.AnalyticsTracker.getInstance().logTimedEvent(
                    "keyboard view",
                    "Campaign Activity Keyboard Tapped",
                    "campaign_activity_keyboard_tapped",
                    jsonObj.toString(), System.currentTimeMillis(), AnimationTypes.LogLevel.THREE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logCampaignActivityBackTapped(String campaignId, String source) {
        try {
            JSONObject jsonObj = new JSONObject();
            if (ValueUtils.isNotEmpty(campaignId)) {
                jsonObj.put("campaignId", campaignId);
            }
            if (ValueUtils.isNotEmpty(source)) {
                jsonObj.put("source", source);
            }
            app.contacts.AnalyticsTracker.getInstance().logTimedEvent(
                    "keyboard view",
                    "Campaign Activity Back Tapped",
                    "campaign_activity_back_tapped",
                    jsonObj.toString(), System.currentTimeMillis(), AnimationTypes.LogLevel.THREE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same campaign onboarding screen label and utmCampaign key as
     * logCampaignOnboardingGetStartedTapped, so both events carry the same campaign tag.
     */
    public static void logCampaignOnboardingDone(String utmCampaign) {
        try {
            JSONObject doneObj = new JSONObject();
            doneObj.put("utmCampaign", utmCampaign);
            app.contacts.AnalyticsTracker.getInstance().logTimedEvent(
                    "campaign onboarding screen",
                    "Campaign Onboarding Done",
                    "campaign_onboarding_done",
                    doneObj.toString(), System.currentTimeMillis(), AnimationTypes.LogLevel.THREE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a shared campaign link under the same optional-field rules as logCampaignLinkPasted;
     * only the event labels differ.
     */
    public static void logCampaignLinkShared(String campaignId, String source, String url) {
        try {
            JSONObject jsonObj = new JSONObject();
            if (ValueUtils.isNotEmpty(campaignId)) {
                jsonObj.put("campaignId", campaignId);
            }
            if (ValueUtils.isNotEmpty(source)) {
                jsonObj.put("source", source);
            }
            if (ValueUtils.isNotEmpty(url)) {
                jsonObj.put("url", url);
            }
            app.contacts.AnalyticsTracker.getInstance().logTimedEvent(
                    "keyboard view",
                    "Campaign Link Shared",
                    "campaign_link_shared",
                    jsonObj.toString(), System.currentTimeMillis(), AnimationTypes.LogLevel.THREE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a campaign icon tap; there is no source parameter, so the payload holds at most
     * campaignId and url.
     */
    public static void logCampaignIconTapped(String campaignId, String url) {
        try {
            JSONObject jsonObj = new JSONObject();
            if (ValueUtils.isNotEmpty(campaignId)) {
                jsonObj.put("campaignId", campaignId);
            }
            if (ValueUtils.isNotEmpty(url)) {
                jsonObj.put("url", url);
            }
            app.contacts.AnalyticsTracker.getInstance().logTimedEvent(
                    "keyboard view",
                    "Acme campaign icon tapped",
                    "bobble_campaign_icon_tapped",
                    jsonObj.toString(), System.currentTimeMillis(), AnimationTypes.LogLevel.THREE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The numeric campaign id goes under the key campaign, not campaignId, and is written even
     * when it is 0; actions is skipped only when null, so an empty string is still sent.
     */
    public static void logIntentActionTapped(long campaignId, String actions) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("campaign", campaignId);
            if (actions != null) {
                jsonObj.put("actions", actions);
            }
            app.contacts.AnalyticsTracker.getInstance().logTimedEvent(
                    "intent_settings",
                    "Intent Action Tapped",
                    "intent_action_tapped",
                    jsonObj.toString(), System.currentTimeMillis(), AnimationTypes.LogLevel.THREE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same payload as logIntentActionTapped; only the labels mark it as
     * intent_action_from_server.
     */
    public static void logIntentActionFromServer(long campaignId, String actions) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("campaign", campaignId);
            if (actions != null) {
                jsonObj.put("actions", actions);
            }
            app.contacts.AnalyticsTracker.getInstance().logTimedEvent(
                    "intent_settings",
                    "Intent Action From Server",
                    "intent_action_from_server",
                    jsonObj.toString(), System.currentTimeMillis(), AnimationTypes.LogLevel.THREE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
