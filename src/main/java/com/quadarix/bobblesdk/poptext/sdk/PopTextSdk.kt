package com.quadarix.bobblesdk.poptext.sdk

import android.content.Context
import app.content.ContentModule
import app.content.ContentRenderer
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.poptext.PopTextConfigParser
import com.quadarix.bobblesdk.poptext.PopTextRenderingContext
import com.quadarix.bobblesdk.poptext.data.PopTextStyleDownloader
import com.quadarix.bobblesdk.poptext.utils.PopTextData
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/**
 * The PopText module: text drawn in a downloaded style, offered first among the content
 * suggestions. BobbleCoreSDK loads it by name.
 */
object PopTextSdk : ContentModule() {

    lateinit var applicationContext: Context

    val mCompositeDisposable = CompositeDisposable()

    override fun getCodeName() = "pop-text"

    /** The content type of PopText items, as the suggestion strip counts them. */
    fun getContentName() = "poptext"

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        this.applicationContext = applicationContext
        registerPeriodicUpdater(PopTextStyleDownloader)
    }

    override fun handleUserConfig(response: JSONObject) {
        PopTextConfigParser.handlePopTextConfig(response)
    }

    override fun newContentRenderingInstance(): ContentRenderer = PopTextRenderingContext()

    /** The content FileProvider of the app; its paths cover this module's sharing folder. */
    fun getFileProviderAuthority() = applicationContext.packageName + ".bobble.content.fileprovider"

    /** The style suggested first: the first downloaded style while PopText is shown, else -1. */
    fun getCurrentSelectedPopTextId(): Int =
        if (PopTextData.isVisible) PopTextData.styles.firstOrNull()?.styleId ?: -1 else -1
}
