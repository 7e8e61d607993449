package suggestions.ui

import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.quadarix.bobblesdk.content_suggestions.module.ContentSuggestionSDK
import com.quadarix.bobblesdk.core.utils.GeneralUtils

import metadata.ContentMetadata

import output.BaseContentOutput

import app.content.ContentItem
import app.content.ContentRenderer

import databinding.ContentItemBinding

/**
 * A [RecyclerView.ViewHolder] for displaying a single content item in a list.
 *
 * It handles binding data to the view and setting up the click listener for the content.
 *
 * @property binding The view binding for the content item layout.
 * @property visibleContentCounter A map to track the visibility count of different content types.
 * @property onContentClick A callback invoked when a content item is clicked.
 */
class ContentViewHolder(
    private val binding: ContentItemBinding,
    private val visibleContentCounter: MutableMap<String, Int>,
    private val onContentClick: (Result<BaseContentOutput>) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Loaded once per holder and reused on every bind.
     */
    private val fadeInAnimation: Animation =
        AnimationUtils.loadAnimation(binding.root.context, android.R.anim.fade_in)

    /**
     * Binds a [ContentItem] to the view.
     *
     * @param item The content item to bind.
     * @param renderingContext The context for rendering content.
     * @param contentMetadata Additional metadata for the content.
     */
    fun bind(item: ContentItem?, renderingContext: ContentRenderer, contentMetadata: ContentMetadata?) =
        with(binding) {
            // These writes go to the renderer the adapter shares with every holder, so each bind
            // resets it to drawer and keyboard values.
            renderingContext.screenName = "kb_suggestion_drawer"
            renderingContext.isKeyboardView = true
            contentView.contentRenderingContext = renderingContext
            // With a null item the previous content stays bound and only the ratio falls back to
            // "1:1"; the layout params must be ConstraintLayout params or the cast throws.
            if (item != null) {
                contentView.setContent(item, contentMetadata)
            }
            (contentView.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio =
                item?.aspectRatio ?: "1:1"
            // Counts binds, not unique items: a rebind or recycled row adds 1 again, so two binds
            // of a "gif" item give 2; a null contentType adds nothing.
            item?.contentType?.let { contentType ->
                visibleContentCounter[contentType] = (visibleContentCounter[contentType] ?: 0) + 1
            }
            // Low-end devices skip the fade-in.
            if (ContentSuggestionSDK.deviceType != GeneralUtils.DeviceType.LOW_END_DEVICE) {
                contentView.startAnimation(fadeInAnimation)
            }
            // Set again on each bind so the listener always forwards to the current holder's
            // callback.
            contentView.setContentClickListener { onContentClick(it) }
        }
}
