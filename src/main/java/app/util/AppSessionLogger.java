/*
 * Sends application opened and closed events to AnalyticsTracker, each with a JSON payload of
 * session id and package name, a timestamp in whole seconds and log level THREE. Both methods do
 * nothing when either argument is null, and they differ only in the screen label, action and event
 * name they pass.
 */
package app.util;

import app.contacts.AnalyticsTracker;
import org.json.JSONObject;

public final class AppSessionLogger {

    public static void logAppClosed(String packageName, String sessionId) {
        if (packageName == null || sessionId == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put declares a checked JSONException. A failure is printed, and the event is
        // still sent with whatever fields were added before it.
        try {
            jsonObject.put("session_id", sessionId);
            jsonObject.put("package_name", packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Integer division truncates milliseconds to seconds, for example 12345999 becomes 12345.
        long timestamp = System.currentTimeMillis()/1000;
        AnalyticsTracker.getInstance().logEvent("Application Screen",
                "Application Closed",
                "application_closed",
                jsonObject.toString(),
                timestamp, AnimationTypes.LogLevel.THREE);
    }

    public static void logAppOpened(String packageName, String sessionId) {
        if (packageName == null || sessionId == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_id", sessionId);
            jsonObject.put("package_name", packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long timestamp = System.currentTimeMillis()/1000;
        AnalyticsTracker.getInstance().logEvent("Application Screen",
                "Application Opened",
                "application_opened",
                jsonObject.toString(),
                timestamp, AnimationTypes.LogLevel.THREE);
    }
}
