package app.ui

abstract class ContentItemFactory {

    /**
     * Checks whether a position matches.
     */
    interface PositionMatcher {
        fun isOccupied(position: Int): Boolean
    }

    /**
     * This must be assigned before use, or reading it throws UninitializedPropertyAccessException.
     */
    lateinit var callbacks: PositionMatcher

    /**
     * Create a ContentItem for the given pack and position.
     *
     * @param tordaRixId  content pack identifier
     * @param itemPos        position of the item
     */
    abstract fun createItem(tordaRixId: Int, itemPos: Int): ContentItem?

    abstract fun createFallbackItem(tordaRixId: Int, itemPos: Int): ContentItem?

    abstract fun createCompactItem(tordaRixId: Int, itemPos: Int): ContentItem?

    abstract fun createExpandedItem(tordaRixId: Int, itemPos: Int): ContentItem?
}
