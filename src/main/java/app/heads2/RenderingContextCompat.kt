package app.heads2

import completables.launchCompletable

class RenderingContextCompat(val renderingContext: app.content.ContentRenderer) {
    /**
     * Wraps start in a Completable so Rx callers can chain or subscribe to it.
     */
    fun start() = launchCompletable {
        renderingContext.start()
    }
}
