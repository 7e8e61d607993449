package com.quadarix.bobblesdk.content.ui.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content.ui.activities.BobbleStoreActivity
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.BobbleModule

/** The content UI module (sticker store and sticker panel), loaded by BobbleCoreSDK by name. */
object BobbleContentUiSDK : BobbleModule() {

    override fun getCodeName(): String = "bobble-content-ui"

    /** Nothing to set up: its screens read the core and the content module. */
    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
    }

    /** Its files are shared through the content module's FileProvider, whose paths hold its sharing folder. */
    val fileProviderAuthority: String
        get() = BobbleStaticContentSDK.fileProviderAuthority

    fun openBobbleStore(context: Context) {
        val intent = Intent(context, BobbleStoreActivity::class.java)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
