package suggestions.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter

import metadata.ContentMetadata

import output.BaseContentOutput

import app.content.ContentItem
import app.content.ContentRenderer

import databinding.ContentItemBinding

/**
 * A [PagingDataAdapter] for displaying paged [ContentItem]s in a [RecyclerView].
 *
 * @param renderingContext The context for rendering content.
 * @param contentMetadata Additional metadata for the content.
 * @param visibleContentCounter A map to keep track of the visibility counts of different content types.
 * @param onContentClick A callback to be invoked when a content item is clicked.
 */
class ContentListAdapter(
    private val renderingContext: ContentRenderer,
    private val contentMetadata: ContentMetadata,
    private val visibleContentCounter: MutableMap<String, Int>,
    private val onContentClick: (Result<BaseContentOutput>) -> Unit
) : PagingDataAdapter<ContentItem, ContentViewHolder>(ContentDiffCallback()) {

    /**
     * Binds the content item at the specified position to the [ContentViewHolder].
     *
     * @param holder The [ContentViewHolder] to bind the content item to.
     * @param position The position of the content item in the list.
     */
    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        // getItem can return null for a position that is not loaded yet, so bind takes a nullable
        // item.
        holder.bind(getItem(position), renderingContext, contentMetadata)
    }

    /**
     * Creates a new [ContentViewHolder] instance.
     *
     * @param parent The parent [ViewGroup] into which the new view will be added.
     * @param viewType The view type of the new view.
     * @return The newly created [ContentViewHolder].
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        // attachToParent is false because RecyclerView adds the item view itself.
        val binding = ContentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Every holder receives the same counter map and click callback, so counts add up across
        // all rows.
        return ContentViewHolder(binding, visibleContentCounter, onContentClick)
    }
}
