package app.content

abstract class TordaRix {
    abstract val id: Int
    abstract val name: String?
    abstract val icon: String?
    abstract val banner: String?
    abstract val description: String?
    /**
     * These flags default to false; a subclass overrides only what applies to its pack.
     */
    open val isAutoDownloaded: Boolean = false

    open val isVisited: Boolean = false

    open val isAllowedUserDelete: Boolean = false

    /**
     * Indicates whether this content pack requires the user's head.
     */
    open val isRequireUserHead: Boolean = false

    /**
     * Gets the share URL for this content pack
     */
    open val shareUrl: String? = null

    /**
     * Defaults to true while isRequireUserHead defaults to false: a pack may support a head
     * without needing one.
     */
    open val isHeadSupported: Boolean = true
}
