package provider

import app.content.ContentItem
import app.content.ContentRenderer
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle
import metadata.ContentMetadata
import output.BaseContentOutput

/** Renders content into a shareable output for the Rx callers of the content renderers. */
object ContentOutputProvider {
    @JvmField val instance = this

    fun render(renderer: ContentRenderer, content: ContentItem, metadata: ContentMetadata): Single<BaseContentOutput> =
        rxSingle { renderer.export(content, metadata).getOrThrow() }
}
