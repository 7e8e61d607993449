/*
 * Chooses a content item for each slot type the content item factory asks for. Expanded slots get
 * a locked pack and regular slots get a survey. Fallback slots get a promo image unless the
 * position is already occupied, and compact slots get an ad only on the keyboard.
 */
package app.tordarix

import app.ui.ContentItem
import app.ui.ContentItemFactory
import app.util.AnimationTypes.RenderSource

class PackItemFactory(private val listener: LoginListener,
                      private val location: RenderSource,
                      private val contentLocation: String,
                      private val packageName: String?,
                      private val screenName: String) : ContentItemFactory() {

    override fun createExpandedItem(tordaRixId: Int, itemPos: Int): ContentItem {
        return LockedPackItem(listener, location, contentLocation)
    }

    override fun createItem(tordaRixId: Int, itemPos: Int): ContentItem {
        return SurveyItem(tordaRixId, location, packageName)
    }

    override fun createFallbackItem(tordaRixId: Int, itemPos: Int): ContentItem? {
        // Returning null leaves an occupied position to its current item.
        if (callbacks.isOccupied(itemPos)) {
            return null
        }

        // The keyboard flag only labels analytics events for the promo image.
        return ImagePackItem(tordaRixId, location == RenderSource.KEYBOARD, screenName)
    }

    override fun createCompactItem(tordaRixId: Int, itemPos: Int): ContentItem? {
        // App screens get no compact item.
        if (location == RenderSource.KEYBOARD) {
            return AdViewItem(tordaRixId, location, contentLocation)
        }
        return null
    }

}
