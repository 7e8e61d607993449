/*
 * Logs product listing views for the super app screen: logProductListingViewed builds an entry
 * through the inherited newEvent builder, and flush sends a given JSONArray as one
 * product_listing_viewed event under the products label.
 */
package superapp

import com.quadarix.bobblesdk.core.interfaces.logger.BatchEventsLogger
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import org.json.JSONArray

object ProductListingLogger : BatchEventsLogger() {

    fun logProductListingViewed(
        partnerId: Int?,
        productCategoryId: Int?,
        categoryIndex: Int?,
        productIndex: Int?,
        productId: String?
    ) {
        // Only product_category_id gets a default, -1 when null; the other nullable values go to
        // addLabelParam as they are.
        newEvent()
            .addLabelParam("vendor_id", partnerId)
            .addLabelParam("product_category_id", productCategoryId ?: -1)
            .addLabelParam("category_index", categoryIndex)
            .addLabelParam("product_index", productIndex)
            .addLabelParam("product_id", productId)
            .log()
    }

    override fun flush(jsonArray: JSONArray) {
        EventBuilder()
            .withEventName("product_listing_viewed")
            .withEventAction("Super app")
            .withScreenName("kb_super_app")
            .withSessionId(true)
            .withPackageName(true)
            .addLabelParam("products", jsonArray)
            .log()
    }

}
