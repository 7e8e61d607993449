/*
 * Shows one paging load state through three views (a progress bar, a retry button and an error
 * message), whose visibility bindLoadState sets from the given LoadState.
 */
package suggestions.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView

import databinding.LoadStateBinding

class LoadStateViewHolder(private val binding: LoadStateBinding, retry: () -> Unit) : RecyclerView.ViewHolder(binding.root) {

    init {
        // The retry listener is set once at construction, so rebinding leaves it unchanged.
        binding.retryButton.setOnClickListener { retry() }
    }

    fun bindLoadState(loadState: LoadState) {
        // NotLoading keeps the bar visible too, so only Error hides it.
        binding.progressBar.visibility = if (loadState is LoadState.Loading || loadState is LoadState.NotLoading) View.VISIBLE else View.GONE
        binding.retryButton.visibility = if (loadState is LoadState.Error) View.VISIBLE else View.GONE
        // Shown only for an Error whose message is neither null nor blank.
        binding.errorMsg.visibility =
            if ((loadState as? LoadState.Error)?.error?.message != null && !(loadState as LoadState.Error).error.message.isNullOrBlank()) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    companion object {
        fun create(parent: ViewGroup, retry: () -> Unit) =
            LoadStateViewHolder(
                LoadStateBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
                    progressBar.playAnimation()
                },
                retry
            )
    }
}
