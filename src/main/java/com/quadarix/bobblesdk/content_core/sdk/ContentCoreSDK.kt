/*
 * A singleton content module that gathers every ContentModule registered with the core SDK and
 * hands work out to them. initialise must run before newContentRenderingInstance, since the list
 * stays empty until then. The renderer combines one instance from each collected module except
 * this one, and cache cleanup is deferred to a background worker.
 */
package com.quadarix.bobblesdk.content_core.sdk

import android.content.Context
import androidx.annotation.Keep
import com.quadarix.bobblesdk.content_core.util.CleanCacheWorker
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import app.content.ContentModule
import app.content.ContentRenderer
import kotlinx.coroutines.Job
import model.ContentCoreConfig
import renderer.CompositeRenderer

@Keep
object ContentCoreSDK: ContentModule() {

    override fun getCodeName() = "content-core"
    lateinit var applicationContext: Context
    private var cleanCacheJob: Job? = null
    var contentCoreConfig: ContentCoreConfig? = null
    private val contentModule = ArrayList<ContentModule>()

    internal fun forEachModule(action: (ContentModule) -> Unit) {
        contentModule.forEach {
            action(it)
        }
    }

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        this.applicationContext = applicationContext
        BobbleCoreSDK.allModules.forEach {
            if(it is ContentModule) {
                // Each call appends again, so calling initialise twice leaves duplicate modules.
                contentModule.add(it)
            }
        }
    }

    override fun newContentRenderingInstance(): ContentRenderer {
        return CompositeRenderer(
            contentModule.filterNot {
                // If this object is in the list, skipping it stops the call from recursing into
                // itself.
                it == this
            }.map {
                it.newContentRenderingInstance()
            }
        )
    }

    override fun cleanCache() {
        CleanCacheWorker.enqueue()
    }

}
