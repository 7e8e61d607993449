/*
 * Acts as one renderer over a list of renderers: each item goes to the first one, in list order,
 * whose canRender accepts it. Settings such as the package name are copied to every wrapped
 * renderer, and start and dispose reach all of them. Play, pause and recycle go to whichever
 * renderer drew that view.
 */
package renderer

import app.content.ContentItem
import app.content.ContentRenderer
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import java.util.WeakHashMap
import metadata.ContentMetadata
import output.BaseContentOutput

/**
 * Renders any content that one of its renderers can render, handing each item to the first
 * renderer that accepts it.
 */
class CompositeRenderer(private val renderers: List<ContentRenderer>) : ContentRenderer() {

    /**
     * Uses weak keys, so a view dropped without onViewRecycled does not keep its entry in the map.
     */
    private val renderedBy = WeakHashMap<BobbleContentView, ContentRenderer>()

    private fun rendererFor(content: ContentItem) = renderers.firstOrNull { it.canRender(content) }

    override var packageName: String? = null
        set(value) {
            field = value
            renderers.forEach { it.packageName = value }
        }

    override var isKeyboardView: Boolean = false
        set(value) {
            field = value
            renderers.forEach { it.isKeyboardView = value }
        }

    override var screenName: String? = null
        set(value) {
            field = value
            renderers.forEach { it.screenName = value }
        }

    override fun canRender(content: ContentItem) = rendererFor(content) != null

    override fun render(content: ContentItem, contentMetadata: ContentMetadata?, contentView: BobbleContentView) {
        // When no renderer matches, nothing is drawn and any older mapping for the view stays in
        // place.
        val renderer = rendererFor(content) ?: return
        renderedBy[contentView] = renderer
        renderer.render(content, contentMetadata, contentView)
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        // remove returns the mapped renderer, so the view is forgotten and handed to its own
        // renderer in one step. An unknown view is ignored.
        renderedBy.remove(contentView)?.onViewRecycled(contentView)
    }

    override suspend fun export(content: ContentItem, metadata: ContentMetadata?): Result<BaseContentOutput> =
        rendererFor(content)?.export(content, metadata)
            ?: Result.failure(Exception("No renderer for $content"))

    override fun dispose() {
        super.dispose()
        renderers.forEach { it.dispose() }
    }

    override suspend fun start() {
        renderers.forEach { it.start() }
    }

    override fun play(contentView: BobbleContentView) {
        renderedBy[contentView]?.play(contentView)
    }

    override fun pause(contentView: BobbleContentView) {
        renderedBy[contentView]?.pause(contentView)
    }
}
