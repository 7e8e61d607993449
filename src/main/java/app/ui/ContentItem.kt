package app.ui

import android.content.Context
import android.view.ViewGroup

abstract class ContentItem {

    /** Callbacks supplied to the item by its host. */
    interface ItemCallbacks {
        /** Asks the host to open head creation. */
        fun onRefresh()
        fun onItemRemoved(item: ContentItem)
    }

    /**
     * Both lateinit properties must be set by the host before use. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var injectorCallbacks: ItemCallbacks
    lateinit var context: Context

    abstract fun canHandle(): Boolean

    /** Layout id of this item; -1 unless overridden. */
    open fun getLayoutId(): Int = -1

    private var cachedView: android.view.View? = null

    abstract fun createView(parent: ViewGroup): android.view.View

    /** Returns the cached view, creating it on first use. */
    fun getOrCreateView(parent: ViewGroup): android.view.View
    {
        // createView runs at most once per item, and later calls return that first view even for a
        // different parent.
        return cachedView ?: createView(parent).also { cachedView = it }
    }

    open fun onViewAttached() {}

    var position = 0

    open fun isPinned(): Boolean = false

    open fun onDetach() {}
}
