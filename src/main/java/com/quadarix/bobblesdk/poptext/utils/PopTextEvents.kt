/*
 * Logs PopText analytics. Each call sends one EventBuilder event with the screen name (empty when
 * null) and the style id, then passes the caller's tracker list to Tracker.logMultiple.
 */
package com.quadarix.bobblesdk.poptext.utils

import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.model.Tracker

/** Analytics of PopText items: one event when one is shown, one when one is shared. */
object PopTextEvents {

    fun onDisplay(styleId: Int, screenName: String?, trackerList: List<Tracker>?) {
        EventBuilder().withScreenName(screenName ?: "").withEventAction("feature_viewed").withEventName("poptext_displayed")
            .addLabelParam("style_id", styleId).log()
        Tracker.logMultiple(trackerList)
    }

    /**
     * Unlike onDisplay, it also labels the shared text and whether a watermark was used, and it
     * takes trackerList before screenName.
     */
    fun onShared(text: String, styleId: Int, isWatermarkUsed: Boolean, trackerList: List<Tracker>?, screenName: String?) {
        EventBuilder().withScreenName(screenName ?: "").withEventAction("feature_used").withEventName("poptext_shared")
            .addLabelParam("style_id", styleId).addLabelParam("text", text)
            .addLabelParam("is_watermark_used", isWatermarkUsed).log()
        Tracker.logMultiple(trackerList)
    }
}
