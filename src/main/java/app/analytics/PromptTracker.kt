/*
 * Sends prompt-displayed and prompt-clicked analytics events from the keyboard home screen. Both
 * events carry the same fields. Besides the caller's values, they gather the session id, the
 * system language and the active package name through the helpers below, so those reflect the
 * moment each event is sent.
 */
package app.analytics

import android.content.res.Resources
import android.os.Build
import app.contacts.AnalyticsTracker
import app.util.AnalyticsKeys
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.services.BobbleInputService

object PromptTracker {
    /**
     * Same payload as trackPromptDisplayed apart from the event name; a null brandCampaignId is
     * handed to the builder as is.
     */
    fun trackPromptClicked(promptType: String, themeId: Int, brandCampaignId: Int?, promptShownCount: Int, promptId: String?, messageID: String?, keyword: String?) {
        AnalyticsTracker.builder()
            .setEvent("prompt_clicked")
            .setScreen("kb_home")
            .setCategory("feature")
            .addString(AnalyticsKeys.sessionId, getSessionId())
            .addString(AnalyticsKeys.type, promptType)
            .addInt(AnalyticsKeys.themeId, themeId)
            .addInt(AnalyticsKeys.brandCampaignId, brandCampaignId)
            .addInt(AnalyticsKeys.promptShownCount, promptShownCount)
            .addString(AnalyticsKeys.packageName, getActiveKeyboardPackage())
            .addString(AnalyticsKeys.languageCode, getLanguage())
            .addString(AnalyticsKeys.promptId, promptId)
            .addString(AnalyticsKeys.messageId, messageID)
            .addString(AnalyticsKeys.keyword, keyword)
            .send()
    }

    fun trackPromptDisplayed(promptType: String, themeId: Int, brandCampaignId: Int?, promptShownCount: Int, promptId: String?, messageID: String?, keyword: String?) {
        AnalyticsTracker.builder()
            .setEvent("prompt_displayed")
            .setScreen("kb_home")
            .setCategory("feature")
            .addString(AnalyticsKeys.sessionId, getSessionId())
            .addString(AnalyticsKeys.type, promptType)
            .addInt(AnalyticsKeys.themeId, themeId)
            .addInt(AnalyticsKeys.brandCampaignId, brandCampaignId)
            .addInt(AnalyticsKeys.promptShownCount, promptShownCount)
            .addString(AnalyticsKeys.packageName, getActiveKeyboardPackage())
            .addString(AnalyticsKeys.languageCode, getLanguage())
            .addString(AnalyticsKeys.promptId, promptId)
            .addString(AnalyticsKeys.messageId, messageID)
            .addString(AnalyticsKeys.keyword, keyword)
            .send()
    }

    /**
     * Same lookup as PrivacyTracker.getSessionId: the app id first, then the input-service id, and
     * "" when neither is usable; nothing is cached or created.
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
     * Reads the system-wide configuration rather than this app's resources, so an app-level locale
     * override is ignored; an en-US locale gives "en".
     */
    fun getLanguage(): String {
        // From API 24 the first locale in the list is used; older versions only have the single
        // deprecated locale field.
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources.getSystem().configuration.locales[0]
        } else {
            @Suppress("DEPRECATION")
            Resources.getSystem().configuration.locale
        }
        return locale.language
    }

    fun getActiveKeyboardPackage(): String {
        // When the keyboard is closed, a fixed package name is reported instead of asking
        // KeyboardSwitcher.
        if (!KeyboardSwitcher.getInstance().isKeyboardOpen()) {
            return "malayalam.keyboard.malayalam.stickers.app"
        }
        return KeyboardSwitcher.getInstance().getCurrentPackageName()
    }
}
