/*
 * Logs special offer banner views: logBannerViewed builds an entry with campaign, banner and index
 * through the inherited newEvent builder, and flush sends a given JSONArray as one
 * special_offers_viewed event under the offers label.
 */
package superapp

import com.quadarix.bobblesdk.core.interfaces.logger.BatchEventsLogger
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import org.json.JSONArray

object SuperAppOffersLogger : BatchEventsLogger() {

    fun logBannerViewed(bannerId: Int, campaignId: Int, index: Int) {
        newEvent()
            .addLabelParam("campaign_id", campaignId)
            .addLabelParam("banner_id", bannerId)
            .addLabelParam("index", index)
            .log()
    }

    override fun flush(jsonArray: JSONArray) {
        EventBuilder()
            .withEventName("special_offers_viewed")
            .withEventAction("Super app")
            .withScreenName("kb_super_app")
            .withSessionId(true)
            .withPackageName(true)
            .addLabelParam("offers", jsonArray)
            .log()
    }
}
