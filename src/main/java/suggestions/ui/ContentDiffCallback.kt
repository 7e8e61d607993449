package suggestions.ui

import androidx.recyclerview.widget.DiffUtil

import app.content.ContentItem

/**
 * A [DiffUtil.ItemCallback] for updating the list of content in the suggestions UI.
 */
class ContentDiffCallback : DiffUtil.ItemCallback<ContentItem>() {

    /**
     * Checks if two items are the same.
     *
     * @param oldItem The item in the old list.
     * @param newItem The item in the new list.
     * @return `true` if the items are equal, `false` otherwise.
     */
    override fun areItemsTheSame(oldItem: ContentItem, newItem: ContentItem): Boolean = oldItem == newItem

    /**
     * Checks if the contents of two items are the same.
     *
     * This method is called only if [areItemsTheSame] returns `true`.
     *
     * @param oldItem The item in the old list.
     * @param newItem The item in the new list.
     * @return `true` if the items have the same identifier, `false` otherwise.
     */
    override fun areContentsTheSame(oldItem: ContentItem, newItem: ContentItem): Boolean = oldItem.id == newItem.id
}
