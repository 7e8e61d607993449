package onboarding

import app.contacts.AnalyticsTracker

/**
 * Onboarding events sent through the app's analytics tracker.
 */
object AnalyticsEvents {

    /**
     * The user's answer to the privacy policy popup, with the device and app versions and how
     * often the popup was shown.
     */
    fun logPrivacyPolicyAction(
        screen: String,
        sessionId: String,
        accepted: Boolean,
        osVersion: String,
        appVersionCode: Int,
        appVersionName: String,
        popupShownCount: Int,
        dataType: String,
        flow: String
    ) {
        AnalyticsTracker.builder()
            .setEvent(if (accepted) "privacy_policy_accepted" else "privacy_policy_declined")
            .setScreen(screen)
            .setCategory("privacy")
            .addString("session_id", sessionId)
            .addString("os_version", osVersion)
            .addInt("app_version_code", appVersionCode)
            .addString("app_version_name", appVersionName)
            .addInt("popup_shown_count", popupShownCount)
            .addString("data_type", dataType)
            .addString("flow", flow)
            .send()
    }
}
