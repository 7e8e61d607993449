/*
 * Supplies Paging load-state rows, each created by LoadStateViewHolder.create with the shared
 * retry callback and rebound on every state change.
 */
package suggestions.ui

import android.view.ViewGroup

import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter

class ContentLoadStateAdapter(private val retry: () -> Unit) : LoadStateAdapter<LoadStateViewHolder>() {
    override fun onBindViewHolder(holder: LoadStateViewHolder, loadState: LoadState) {
        holder.bindLoadState(loadState)
    }

    /**
     * The loadState argument is unused here; onBindViewHolder applies it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): LoadStateViewHolder =
        LoadStateViewHolder.create(parent, retry)
}
