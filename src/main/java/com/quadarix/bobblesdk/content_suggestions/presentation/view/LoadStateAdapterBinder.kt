/*
 * Forwards a paging adapter's combined load states to two load-state adapters: refresh goes to the
 * header, and append, the loading of later pages, goes to the footer.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadStateAdapter

internal class LoadStateAdapterBinder(private val header: LoadStateAdapter<*>, private val footer: LoadStateAdapter<*>) : (CombinedLoadStates) -> Unit {

    override fun invoke(loadState: CombinedLoadStates) {
        header.loadState = loadState.refresh
        footer.loadState = loadState.append
    }

}
