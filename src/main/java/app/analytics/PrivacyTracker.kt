/*
 * Sends analytics events for the privacy settings screen: a click on its entry in app settings,
 * the screen being viewed, and the settings being saved. Each event carries a session id looked up
 * fresh on every call with no caching, so it is "" when neither the app nor the input service
 * holds a usable id. Booleans go out as the strings "1" and "0", while counts go out as ints.
 */
package app.analytics

import app.contacts.AnalyticsTracker
import app.util.AnalyticsKeys
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.services.BobbleInputService

class PrivacyTracker {
    /**
     * Prefers the app session id and falls back to the input-service id; a blank, null or bare
     * "id_" value counts as unset in both, so app "id_" with service "id_7" returns "id_7".
     */
    fun getSessionId(): String {
        val sessionTag = BobbleApp.getInstance().sessionId
        if (!sessionTag.isNullOrBlank() && sessionTag != "id_") {
            return sessionTag
        }
        val uniqueSessionId = BobbleInputService.sUniqueSessionId
        return if (!uniqueSessionId.isNullOrBlank() && uniqueSessionId != "id_") {
            uniqueSessionId
        } else ""
    }

    /**
     * Sends the view counts together with six flags for whether each section was viewed. Each flag
     * is paired with its key in the same order as the counts. Only the terms and privacy-policy
     * flag keys carry a "Viewed" suffix.
     */
    fun trackPrivacySettingSaved(
        safeMode: Boolean,
        improveKeyboardExperience: Boolean,
        termsOfServiceViewCount: Int,
        privacyPolicyViewCount: Int,
        deleteLearnedWordsCount: Int,
        downloadMyDataCount: Int,
        deleteMyDataCount: Int,
        withdrawalOfConsentCount: Int,
        isTermsOfServiceViewed: Boolean,
        isPrivacyPolicyViewed: Boolean,
        isDeleteLearnedWordsViewed: Boolean,
        isDownloadMyDataViewed: Boolean,
        isDeleteMyDataViewed: Boolean,
        isWithdrawalOfConsentViewed: Boolean
    ) {
        AnalyticsTracker.builder()
            .setEvent("privacy_setting_saved")
            .setScreen("app_privacy_setting")
            .setCategory("setting")
            .addString(AnalyticsKeys.sessionId, getSessionId())
            .addString(AnalyticsKeys.safeMode, if (safeMode) "1" else "0")
            .addString(AnalyticsKeys.improveKeyboardExperience, if (improveKeyboardExperience) "1" else "0")
            .addInt(AnalyticsKeys.termsOfServiceViewCount, termsOfServiceViewCount)
            .addInt(AnalyticsKeys.privacyPolicyViewCount, privacyPolicyViewCount)
            .addInt(AnalyticsKeys.deleteLearnedWordsCount, deleteLearnedWordsCount)
            .addInt(AnalyticsKeys.downloadMyDataCount, downloadMyDataCount)
            .addInt(AnalyticsKeys.deleteMyDataCount, deleteMyDataCount)
            .addInt(AnalyticsKeys.withdrawalOfConsentCount, withdrawalOfConsentCount)
            .addString(AnalyticsKeys.termsOfServiceViewed, if (isTermsOfServiceViewed) "1" else "0")
            .addString(AnalyticsKeys.privacyPolicyViewed, if (isPrivacyPolicyViewed) "1" else "0")
            .addString(AnalyticsKeys.deleteLearnedWords, if (isDeleteLearnedWordsViewed) "1" else "0")
            .addString(AnalyticsKeys.downloadMyData, if (isDownloadMyDataViewed) "1" else "0")
            .addString(AnalyticsKeys.deleteMyData, if (isDeleteMyDataViewed) "1" else "0")
            .addString(AnalyticsKeys.withdrawalOfConsent, if (isWithdrawalOfConsentViewed) "1" else "0")
            .send()
    }

    /**
     * Carries the same settings and counts as the saved event but none of the per-section viewed
     * flags.
     */
    fun trackPrivacySettingViewed(
        safeMode: Boolean,
        improveKeyboardExperience: Boolean,
        termsOfServiceViewCount: Int,
        privacyPolicyViewCount: Int,
        deleteLearnedWordsCount: Int,
        downloadMyDataCount: Int,
        deleteMyDataCount: Int,
        withdrawalOfConsentCount: Int
    ) {
        AnalyticsTracker.builder()
            .setEvent("privacy_setting_viewed")
            .setScreen("app_privacy_setting")
            .setCategory("setting")
            .addString(AnalyticsKeys.sessionId, getSessionId())
            .addString(AnalyticsKeys.safeMode, if (safeMode) "1" else "0")
            .addString(AnalyticsKeys.improveKeyboardExperience, if (improveKeyboardExperience) "1" else "0")
            .addInt(AnalyticsKeys.termsOfServiceViewCount, termsOfServiceViewCount)
            .addInt(AnalyticsKeys.privacyPolicyViewCount, privacyPolicyViewCount)
            .addInt(AnalyticsKeys.deleteLearnedWordsCount, deleteLearnedWordsCount)
            .addInt(AnalyticsKeys.downloadMyDataCount, downloadMyDataCount)
            .addInt(AnalyticsKeys.deleteMyDataCount, deleteMyDataCount)
            .addInt(AnalyticsKeys.withdrawalOfConsentCount, withdrawalOfConsentCount)
            .send()
    }

    /**
     * Carries only the session id and is reported against the app settings screen, not the privacy
     * screen the other two events use.
     */
    fun trackPrivacySettingClicked() {
        AnalyticsTracker.builder()
            .setEvent("privacy_setting_clicked")
            .setScreen("app_setting")
            .setCategory("setting")
            .addString(AnalyticsKeys.sessionId, getSessionId())
            .send()
    }
}
