package com.quadarix.bobblesdk.bigmoji.sdk

import android.content.Context
import app.network.BigMojiResponseHandler
import app.prefs.EmojiStickerPrefs
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import malayalam.keyboard.malayalam.stickers.app.api.ApiEndPoint
import okhttp3.Request
import org.json.JSONObject

/** The BigMoji module, loaded by BobbleCoreSDK by name; its items are the big emojis. */
object BigmojiSDK : BobbleModule() {

    override fun getCodeName() = "bigmoji"

    /** The content type of BigMoji items, as the suggestion strip counts them. */
    fun getContentName() = "bigmoji"

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        registerPeriodicUpdater(EmojiStickerUpdater)
    }
}

/**
 * Fetches the emoji-as-sticker config (GET emojiStickers) once its interval (seconds) has passed
 * and hands it to BigMojiResponseHandler.
 */
internal object EmojiStickerUpdater : PeriodicUpdater() {

    override val id = "emoji-sticker"

    override val timeIntervalInMillis: Long
        get() = EmojiStickerPrefs.getInstance().emojiStickerApiInterval * 1000L

    override fun onUpdate() {
        BobbleCoreSDK.applicationScope.launch(Dispatchers.IO) {
            runCatching {
                BobbleCoreSDK.okHttpClient.newCall(Request.Builder().url(ApiEndPoint.EMOJI_AS_STICKER_DATA).build()).execute().use {
                    check(it.isSuccessful) { "emojiStickers: HTTP ${it.code()}" }
                    JSONObject(it.body()!!.string())
                }
            }.onSuccess {
                BigMojiResponseHandler.processBigMojiResponse(BobbleCoreSDK.applicationContext, it)
                EmojiStickerPrefs.getInstance().setLastApiCalledTime(System.currentTimeMillis())
                EmojiStickerPrefs.getInstance().apply()
                registerSuccess()
            }.onFailure { registerFailure() }
        }
    }
}
