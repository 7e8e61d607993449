/*
 * Acts as the head module of the core SDK. It gives out the head store and head sync, each looked
 * up by class name on first use, and the head creation entry point. It also passes on values the
 * core SDK holds, such as URLs and the HTTP client. initialise must run first, because it stores
 * the context that the lateinit applicationContext holds and registers the mascot head updater
 * when that class resolves; reading applicationContext before then throws.
 */
package com.quadarix.bobblesdk.torvirel.sdk

import android.content.Context
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.DependencyResolver
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadSyncManager
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import app.torvirel.TorviRelPrefs
import bobble.heads.ServerConfigHandler
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import org.json.JSONObject

/**
 * The head module ("torvirel"): the user's heads, their sync and the head creation flow. The head
 * store and sync are the bobble.heads implementations, loaded by name like the SDK's other parts.
 */
object BobbleHeadSDK : BobbleModule(), HeadModule {

    lateinit var applicationContext: Context

    val scheduler: Scheduler = Schedulers.io()

    override val headManager: BobbleHeadManager by lazy {
        // With lazy, the lookup runs once. If the resolver returns null, requireNotNull makes that
        // first access throw IllegalArgumentException instead of letting a null through.
        requireNotNull(DependencyResolver.getObjectInstance<BobbleHeadManager>("bobble.heads.HeadManagerImpl"))
    }

    val headSyncManager: BobbleHeadSyncManager by lazy {
        requireNotNull(DependencyResolver.getObjectInstance<BobbleHeadSyncManager>("bobble.heads.HeadSyncManagerImpl"))
    }

    override val headCreator: BobbleHeadCreator = HeadCreator

    override val isEnabled: Boolean
        get() = TorviRelPrefs.isKillSwitchEnabled()

    override val isAnyHeadCreated: Boolean
        get() = TorviRelPrefs.isAnyHeadCreated()

    val baseUrl: String
        get() = BobbleCoreSDK.crossAppInterface.baseUrl()

    val bobblificationUrl: String
        get() = BobbleCoreSDK.crossAppInterface.bobblificationUrl()

    fun getOkHttpClient(): OkHttpClient = BobbleCoreSDK.okHttpClient

    override fun getCodeName(): String = "bobble-head"

    override fun handleUserConfig(response: JSONObject) {
        ServerConfigHandler.applyConfigResponse(response)
    }

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        this.applicationContext = applicationContext
        // The updater is optional: when the resolver returns null, nothing is registered and
        // initialisation still completes.
        DependencyResolver.getObjectInstance<PeriodicUpdater>("torvirel.MascotHeadUpdater")
            ?.let { registerPeriodicUpdater(it) }
    }
}
