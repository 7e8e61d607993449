/*
 * Logs partner views for the super app screen: logPartnerViewed builds an entry through the
 * inherited newEvent builder, and flush sends a given JSONArray as one partner_services_viewed
 * event under the partners label.
 */
package superapp

import com.quadarix.bobblesdk.core.interfaces.logger.BatchEventsLogger
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import org.json.JSONArray

object PartnerServicesLogger : BatchEventsLogger() {

    fun logPartnerViewed(superappId: Int, partnerIndex: Int) {
        newEvent()
            .addLabelParam("superapp_id", superappId)
            .addLabelParam("partner_index", partnerIndex)
            .log()
    }

    override fun flush(jsonArray: JSONArray) {
        EventBuilder().withEventName("partner_services_viewed")
            .withEventAction("Super app")
            .withScreenName("kb_super_app")
            .withSessionId(true)
            .withPackageName(true)
            .addLabelParam("partners", jsonArray)
            .log()
    }
}
