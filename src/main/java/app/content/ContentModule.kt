package app.content

import com.quadarix.bobblesdk.core.interfaces.BobbleModule

/** Base class for content modules that provide a renderer for their content */
abstract class ContentModule : BobbleModule() {

    abstract fun newContentRenderingInstance(): ContentRenderer

    /**
     * A no-op here; override only when the module keeps cached content to clear.
     */
    open fun cleanCache() {
        // Does nothing by default
    }
}
