package stickers.analytics

import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder

/**
 * Defines analytics events for sticker pack related actions, including viewing, downloading, and searching.
 */
internal object StickerPackAnalytics {
    @JvmField val instance = this

    /**
     * Logs an event for when a banner in the sticker pack store is clicked.
     * @param stickerPackId The ID of the sticker pack associated with the banner.
     * @param text The text logged with the event.
     * @param actionType The source of [text].
     */
    fun logBannerClicked(stickerPackId: Int, text: String, actionType: String?) {
        // Banner, download and search events always log screen "sticker_pack_store_screen" and
        // share the "text" and "text_source" label keys; only the event name differs between the
        // two banner events.
        EventBuilder()
            .withEventName("sticker_pack_banner_clicked")
            .withEventAction("feature")
            .withScreenName("sticker_pack_store_screen")
            .addLabelParam("pack_id", stickerPackId)
            .addLabelParam("text", text, "")
            .addLabelParam("text_source", actionType, "")
            .log()
    }

    /**
     * Logs an event for when a banner in the sticker pack store is displayed to the user.
     * @param stickerPackId The ID of the sticker pack associated with the banner.
     * @param text The text logged with the event.
     * @param actionType The source of [text].
     */
    fun logBannerDisplayed(stickerPackId: Int, text: String, actionType: String?) {
        // Same label set as logBannerClicked, so a displayed event and a clicked event for one
        // pack carry the same keys.
        EventBuilder()
            .withEventName("sticker_pack_banner_displayed")
            .withEventAction("feature")
            .withScreenName("sticker_pack_store_screen")
            .addLabelParam("pack_id", stickerPackId)
            .addLabelParam("text", text, "")
            .addLabelParam("text_source", actionType, "")
            .log()
    }

    /**
     * Logs an event for when a sticker pack is deleted by the user.
     * @param stickerPackId The ID of the deleted sticker pack.
     * @param screenName The screen from which the delete action was initiated.
     * @param isPreview The flag passed to [EventBuilder.withPackageName].
     */
    fun logPackDeleted(stickerPackId: Int, screenName: String, isPreview: Boolean) {
        // The screen comes from the caller here, and the Boolean given to withPackageName is
        // isPreview, not a keyboard-view flag.
        EventBuilder()
            .withEventName("sticker_pack_deleted")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withPackageName(isPreview)
            .addLabelParam("pack_id", stickerPackId)
            .log()
    }

    /**
     * Logs an event for a successful sticker pack download.
     * @param stickerPackId The ID of the downloaded sticker pack.
     * @param text The text logged with the event.
     * @param searchSource The source of [text].
     */
    fun logPackDownloaded(stickerPackId: Int, text: String, searchSource: String?) {
        // pack_id is logged as the Int id, together with the text and source that led to the
        // download.
        EventBuilder()
            .withEventName("sticker_pack_downloaded")
            .withEventAction("feature")
            .withScreenName("sticker_pack_store_screen")
            .addLabelParam("pack_id", stickerPackId)
            .addLabelParam("text", text, "")
            .addLabelParam("text_source", searchSource, "")
            .log()
    }

    /**
     * Logs an event for when the icon of a sticker pack is clicked.
     * @param packId The ID of the sticker pack whose icon was clicked.
     * @param locale The locale logged with the event.
     * @param screenName The screen where this interaction occurred.
     * @param isKeyboardView Whether the interaction occurred in the keyboard view.
     * @param otfText The OTF text logged with the event.
     */
    fun logIconClicked(
        packId: Int,
        locale: String,
        screenName: String,
        isKeyboardView: Boolean?,
        otfText: String?,
    ) {
        // locale is added without the extra "" argument that otf_text gets, and isKeyboardView may
        // be null when passed to withPackageName.
        EventBuilder()
            .withEventName("sticker_pack_icon_clicked")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withPackageName(isKeyboardView)
            .addLabelParam("pack_id", packId)
            .addLabelParam("locale", locale)
            .addLabelParam("otf_text", otfText, "")
            .log()
    }

    /**
     * Logs an event for when a user performs a search within the sticker pack store.
     * @param text The search text.
     * @param searchSource The source of [text].
     */
    fun logSearched(text: String, searchSource: String?) {
        // This event has no pack_id because a search is not tied to one pack.
        EventBuilder()
            .withEventName("sticker_pack_searched")
            .withEventAction("feature")
            .withScreenName("sticker_pack_store_screen")
            .addLabelParam("text", text, "")
            .addLabelParam("text_source", searchSource, "")
            .log()
    }

    /**
     * Logs an event for when the main sticker store icon is clicked.
     * @param screenName The screen where this interaction occurred.
     * @param isKeyboardView Whether the interaction occurred in the keyboard view.
     */
    fun logStoreIconClicked(screenName: String, isKeyboardView: Boolean?) {
        // Carries no label params, only the screen and the nullable keyboard-view flag.
        EventBuilder()
            .withEventName("sticker_pack_store_icon_clicked")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withPackageName(isKeyboardView)
            .log()
    }

    /**
     * Logs an event for when a user views a sticker pack.
     * @param packId The ID of the sticker pack being viewed.
     * @param locale The locale logged with the event.
     * @param screenName The screen where this interaction occurred.
     * @param isKeyboardView Whether the interaction occurred in the keyboard view.
     * @param otfText The OTF text logged with the event.
     */
    fun logPackViewed(
        packId: Int,
        locale: String,
        screenName: String,
        isKeyboardView: Boolean?,
        otfText: String?,
    ) {
        // Takes the same parameters and label keys as logIconClicked; only the event name differs.
        EventBuilder()
            .withEventName("sticker_pack_viewed")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withPackageName(isKeyboardView)
            .addLabelParam("pack_id", packId)
            .addLabelParam("locale", locale)
            .addLabelParam("otf_text", otfText, "")
            .log()
    }
}
