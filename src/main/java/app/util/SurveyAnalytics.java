/*
 * Records one analytics event when a survey prompt is shown, packing its identifiers and counters
 * into a JSON object whose string form is passed to AnalyticsTracker under the kb_home/feature
 * category.
 */
package app.util;

import app.contacts.AnalyticsTracker;

import org.json.JSONObject;

public class SurveyAnalytics {

    public static void logSurveyPromptDisplayed(String sessionId,
                                                String surveyId,
                                                String surveyNameId,
                                                String packageName,
                                                int sessionCount,
                                                int surveyDisplayCount) {
        JSONObject params = new JSONObject();
        // Null identifiers are left out rather than written as JSON nulls, while both counts are
        // always included; any exception, whether from JSONObject.put or the tracker, is printed
        // and not rethrown, so the caller never sees a failure.
        try {
            if (sessionId != null) {
                params.put("session_id", sessionId);
            }
            if (surveyId != null) {
                params.put("survey_id", surveyId);
            }
            if (surveyNameId != null) {
                params.put("text_id", surveyNameId);
            }
            if (packageName != null) {
                params.put("package_name", packageName);
            }
            params.put("session_count", sessionCount);
            params.put("display_count", surveyDisplayCount);
            AnalyticsTracker.getInstance().trackEvent(
                    "kb_home",
                    "feature",
                    "bls_survey_prompt_displayed",
                    params.toString()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
