/*
 * Exposes the renderer's start call as an Rx Completable run in a coroutine.
 */
package app.heads2

import kotlinx.coroutines.rx2.rxCompletable

class RenderingContextCompat(val renderingContext: app.content.ContentRenderer) {
    fun start() = rxCompletable {
        renderingContext.start()
    }
}
