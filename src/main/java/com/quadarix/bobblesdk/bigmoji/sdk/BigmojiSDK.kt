package com.quadarix.bobblesdk.bigmoji.sdk

import android.content.Context
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.BobbleModule

/** The BigMoji module, loaded by BobbleCoreSDK by name; its items are the big emojis. */
object BigmojiSDK : BobbleModule() {

    override fun getCodeName() = "bigmoji"

    /** The content type of BigMoji items, as the suggestion strip counts them. */
    fun getContentName() = "bigmoji"

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {}
}
