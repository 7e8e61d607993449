package com.quadarix.bobblesdk.lanvodex.sdk

import android.content.Context
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.BobbleModule

/** The LanvoDex module, loaded by BobbleCoreSDK by name. */
object LanvoDexSDK : BobbleModule() {

    override fun getCodeName() = "lanvodex"

    /** The content type of LanvoDex items, as the suggestion strip counts them. */
    fun getContentName() = "lanvodex"

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {}
}
