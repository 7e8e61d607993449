/*
 * Sends three app-update analytics events through the AnalyticsTracker builder: one after an
 * update attempt, and two for the update popup being viewed and clicked. Each call builds and
 * sends its event at once with no user id. Nothing is shared between the calls, so they can run in
 * any order.
 */
package app.analytics

import app.contacts.AnalyticsTracker
import app.prefs.AppStorage

object AppUpdateTracker {
    @JvmStatic
    fun trackAppUpdated(previousAppVersion: Long, success: Boolean) {
        // The forceful value is read from AppStorage when the event is sent, unlike the popup
        // events, which take it as a parameter.
        AnalyticsTracker.builder()
            .setUserId(null)
            .setScreen("app_home")
            .setEvent("app_updated")
            .setCategory("app_update")
            .addLong("previous_app_version", previousAppVersion)
            .addInt("current_app_version", 6310352)
            .addBoolean("success", success)
            .addLong("is_forceful", AppStorage.getInstance().getForceUpdate())
            .send()
    }

    @JvmStatic
    fun trackUpdatePopupClicked(action: String, isForceful: Int) {
        AnalyticsTracker.builder()
            .setUserId(null)
            .setScreen("app_update_popup")
            .setEvent("popup_clicked")
            .setCategory("app_update")
            .addInt("current_app_version", 6310352)
            .addInt("is_forceful", isForceful)
            .addString("action", action)
            .send()
    }

    @JvmStatic
    fun trackUpdatePopupViewed(isForceful: Int) {
        AnalyticsTracker.builder()
            .setUserId(null)
            .setScreen("app_update_popup")
            .setEvent("popup_viewed")
            .setCategory("app_update")
            .addInt("current_app_version", 6310352)
            .addInt("is_forceful", isForceful)
            .send()
    }
}
