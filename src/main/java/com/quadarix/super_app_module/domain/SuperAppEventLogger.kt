/*
 * Builds and logs super-app analytics events. Each log method starts from a shared template with
 * action "Super app", screen "kb_super_app", the session id and the package name. It then names
 * the event and adds its own label parameters before logging.
 */
package com.quadarix.super_app_module.domain

import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.super_app_module.data.models.Ad
import com.quadarix.super_app_module.data.models.App
import com.quadarix.super_app_module.sdk.SuperAppActionHandler

/**
 * The super app's click and error events, in the form of its impression loggers.
 */
object SuperAppEventLogger {

    /**
     * Each call makes a new builder, so parameters from one event never carry over into another.
     */
    private fun event(name: String) = EventBuilder()
        .withEventName(name)
        .withEventAction("Super app")
        .withScreenName("kb_super_app")
        .withSessionId(true)
        .withPackageName(true)

    fun logProductClicked(
        flow: String,
        categoryIndex: Int?,
        categoryId: Int?,
        position: Int,
        actionType: String?,
        url: String?,
        productId: String?,
        vendorId: Int?,
        searchText: String?
    ) {
        // position goes out as product_index and categoryId as product_category_id, so the label
        // names differ from the parameter names.
        event("product_clicked")
            .addLabelParam("flow", flow)
            .addLabelParam("category_index", categoryIndex)
            .addLabelParam("product_category_id", categoryId)
            .addLabelParam("product_index", position)
            .addLabelParam("action_type", actionType)
            .addLabelParam("url", url)
            .addLabelParam("product_id", productId)
            .addLabelParam("vendor_id", vendorId)
            .addLabelParam("search_text", searchText)
            .log()
    }

    fun logAdClicked(ad: Ad, position: Int, productId: String?, actionType: String?) {
        // Logged as special_offer_clicked, with the ad's id as banner_id and the position as
        // index.
        event("special_offer_clicked")
            .addLabelParam("banner_id", ad.id)
            .addLabelParam("index", position)
            .addLabelParam("product_id", productId)
            .addLabelParam("action_type", actionType)
            .log()
    }

    fun logSuperAppClick(
        superApp: App,
        source: SuperAppActionHandler.Source?,
        actionType: String?,
        url: String?,
        productId: String?,
        searchText: String?
    ) {
        // The source is logged by its enum name, or as null when no source is given.
        event("partner_service_clicked")
            .addLabelParam("superapp_id", superApp.id)
            .addLabelParam("source", source?.name)
            .addLabelParam("action_type", actionType)
            .addLabelParam("url", url)
            .addLabelParam("product_id", productId)
            .addLabelParam("search_text", searchText)
            .log()
    }

    fun logSuperAppErrorOccurred(type: String, message: String?, url: String?, action: String, partnerId: Int?) {
        // The message goes out as "error" and partnerId as "superapp_id".
        event("super_app_error_occurred")
            .addLabelParam("type", type)
            .addLabelParam("error", message)
            .addLabelParam("url", url)
            .addLabelParam("action", action)
            .addLabelParam("superapp_id", partnerId)
            .log()
    }
}
