/*
 * Shows either an empty view or this list, never both. An adapter data observer reruns the check
 * on every full change, insertion or removal, and setting the adapter or the empty view reruns it
 * as well. Visibility is left untouched until an empty view has been set.
 */
package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView that shows its empty view instead of itself while it has no items.
 */
class CommonEmptyRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private var emptyView: View? = null

    private val observer = object : AdapterDataObserver() {
        override fun onChanged() = updateEmptyView()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateEmptyView()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateEmptyView()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // This must run before super.setAdapter, while this.adapter still returns the old adapter,
        // so a replaced adapter no longer toggles the views.
        this.adapter?.unregisterAdapterDataObserver(observer)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(observer)
        updateEmptyView()
    }

    fun setEmptyView(emptyView: View?) {
        this.emptyView = emptyView
        updateEmptyView()
    }

    private fun updateEmptyView() {
        val emptyView = emptyView ?: return
        val isEmpty = (adapter?.itemCount ?: 0) == 0
        emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        visibility = if (isEmpty) View.GONE else View.VISIBLE
    }
}
