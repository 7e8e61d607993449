/*
 * Acts as the content module's single entry point. initialise stores the application context,
 * extends the core Moshi with LinkedHashMapAdapter and Kotlin reflection, registers
 * PeriodicUpdater and starts ContentSyncManager.sync in the background. Most other overrides
 * forward to singletons such as StickerImporter, ContentManagerImpl and InviteContentHelper.
 * applicationContext and moshi are lateinit, so anything reading them before initialise throws.
 */
package com.quadarix.bobblesdk.content.sdk

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.quadarix.bobblesdk.content.model.api.ApiSticker
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.moshi.LinkedHashMapAdapter
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.utils.FileUtil
import app.sync.ContentSyncManager
import app.sync.DefaultValuesSeeder
import app.sync.PeriodicUpdater
import app.content.ContentItem
import app.content.ContentModule
import app.content.ContentRenderer
import app.content.sticker.StickerRenderingContext
import app.content2.ContentManagerImpl
import app.content2.ContentUserConfigHandler
import app.content2.InviteContentHelper
import app.content2.StickerImporter
import app.sticker.content.StickerContentRepository
import app.sticker.content.StickerSelectionListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

object BobbleStaticContentSDK : ContentModule() {
    @JvmStatic
    lateinit var applicationContext: Context

    lateinit var moshi: Moshi

    /**
     * Long-lived Default-dispatcher scope; initialise uses it so the first sync does not block the
     * caller.
     */
    val coroutineScope = CoroutineScope(Dispatchers.Default)

    override fun cleanCache() {
        // Runs on the core application scope and returns at once; a file modified 540000 ms ago is
        // kept, one at 600000 ms or more is deleted.
        BobbleCoreSDK.applicationScope.launch {
            withContext(Dispatchers.IO) {
                // Removes shared files older than 10 minutes
                FileUtil.delete(FileUtil.join(rootDir, "sharing")) { file: File -> System.currentTimeMillis() - file.lastModified() >= 600000L }
            }
        }
    }

    override fun getCodeName(): String {
        return "bobble-content"
    }

    override val contentCompatibilityManager: StickerSelectionListener
        get() = StickerImporter

    override val contentManager: StickerContentRepository
        get() = ContentManagerImpl

    override fun getHeadShareContent(context: Context, gender: String) = InviteContentHelper.getHeadShareContent(context, gender)

    override fun handleUserConfig(response: JSONObject) {
        ContentUserConfigHandler.handleUserConfigResponse(response)
    }

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        this.applicationContext = applicationContext
        // addLast puts the reflection factory after the other factories, so it only serves types
        // no earlier adapter handles.
        moshi = BobbleCoreSDK.moshi.newBuilder().add(LinkedHashMapAdapter()).addLast(KotlinJsonAdapterFactory()).build()
        registerPeriodicUpdater(PeriodicUpdater)
        coroutineScope.launch {
            ContentSyncManager.sync()
        }
    }

    override fun newContentRenderingInstance(): ContentRenderer = StickerRenderingContext()

    override fun seedDefaultValues() {
        DefaultValuesSeeder.seed()
    }

    /**
     * Depends on applicationContext, so it throws before initialise; package com.example.app gives
     * com.example.app.bobble.content.fileprovider.
     */
    val fileProviderAuthority: String
        get() = applicationContext.packageName + ".bobble.content.fileprovider"

    /**
     * A JSON literal null makes fromJson return null and so reaches the generic Exception, while
     * malformed JSON makes Moshi itself throw.
     */
    override fun getStickerFromJson(jsonData: String, accessories: List<Accessory>?, wigs: List<Wig>?, expression: List<Expression>?, translationLocale: String?, packId: Int): ContentItem {
        val action: ApiSticker? = moshi.adapter(ApiSticker::class.java).fromJson(jsonData);
        if (action != null) {
            return BobbleSticker(action, translationLocale, packId, accessories, wigs, expression)
        } else {
            throw Exception("JSON data cannot be parsed")
        }
    }

}
