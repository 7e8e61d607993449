package app.ui.holder

import app.contacts.AnalyticsTracker

/**
 * Logs the top bar's sticker icon events.
 */
object AnalyticsLogger {
    /** The sticker icon's cross was tapped to go back to the keyboard. */
    @JvmStatic
    fun logEvent(closed: Boolean, languageCode: String, source: String?, arrowButtonUsed: Boolean) {
        AnalyticsTracker.builder().setScreen("kb_home").setEvent("sticker_icon_cross_clicked")
            .addBoolean("closed", closed).addString("language_code", languageCode)
            .addString("source", source).addBoolean("arrow_used", arrowButtonUsed).send()
    }
}
