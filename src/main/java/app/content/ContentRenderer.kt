package app.content

import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import metadata.ContentMetadata
import output.BaseContentOutput
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * A content renderer returned by [ContentModule.newContentRenderingInstance].
 */
abstract class ContentRenderer {

    /**
     * MainScope runs launched work on the main dispatcher. Once dispose cancels it, anything
     * launched later is cancelled at once.
     */
    val contextScope: CoroutineScope = MainScope()

    abstract fun canRender(content: ContentItem): Boolean

    /**
     * Renders the content item into the given content view.
     */
    abstract fun render(
        content: ContentItem,
        contentMetadata: ContentMetadata?,
        contentView: BobbleContentView
    )

    abstract fun onViewRecycled(contentView: BobbleContentView)

    /**
     * Exports the content item.
     */
    abstract suspend fun export(
        content: ContentItem,
        metadata: ContentMetadata? = null
    ): Result<BaseContentOutput>

    /**
     * Releases resources by cancelling [contextScope].
     */
    open fun dispose() {
        // After this the renderer should not be reused. Overrides must call super, or the scope
        // stays alive.
        contextScope.cancel()
    }

    /**
     * Performs async setup for this renderer.
     */
    abstract suspend fun start()

    /**
     * [packageName] helps to identify where the content is getting
     * rendered.
     */
    open var packageName: String? = null

    /**
     * Whether the content is rendered in a keyboard view.
     */
    open var isKeyboardView: Boolean = false

    open var screenName: String? = null

    /**
     * No-op by default, so renderers without playback need not override play or pause.
     */
    open fun play(contentView: BobbleContentView) = Unit

    open fun pause(contentView: BobbleContentView) = Unit
}
