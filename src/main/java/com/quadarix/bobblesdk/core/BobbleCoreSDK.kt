/*
 * Acts as the root module that starts and coordinates the other feature modules. initialise stores
 * the application context and config, builds the shared OkHttp client and Moshi instance, creates
 * this module's files and cache directories and installs an RxJava error handler. It then loads
 * each feature module named in a fixed class-name list through DependencyResolver. Modules that
 * support boot-aware mode are initialised at once; the rest are deferred through
 * crossAppInterface.runInBootAwareMode. Initialised modules collect in moduleList, which
 * getModule, handleUserConfig, resetLoginCredentials and runPeriodicUpdaters walk, and most other
 * members forward to the CrossAppInterface from the config, so initialise must run before them
 * because the lateinit fields throw until set.
 */
package com.quadarix.bobblesdk.core

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import androidx.core.os.UserManagerCompat
import androidx.work.WorkManager
import com.google.gson.Gson
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.builders.ApiParamsBuilder
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.enums.KeyboardDeepLink
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.core.interfaces.CrossAppInterface
import com.quadarix.bobblesdk.core.interfaces.fonts.FontManager
import com.quadarix.bobblesdk.core.moshi.ColorAdapter
import com.quadarix.bobblesdk.core.moshi.DateTimeAdapter
import com.quadarix.bobblesdk.core.moshi.KotlinRegexAdapter
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import org.json.JSONObject
import io.reactivex.plugins.RxJavaPlugins

object BobbleCoreSDK : BobbleModule() {

    @JvmStatic
    lateinit var applicationContext: Context

    /**
     * Set only by initialise; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var config: BobbleCoreConfig

    /**
     * Fully qualified names of Kotlin objects loaded reflectively: a name whose class is absent,
     * or is not an object, resolves to null and is skipped, so a module takes part only when its
     * class is on the classpath. The list order is the start order for modules initialised
     * immediately.
     */
    private val listOfBobbleModule = listOf(
        "com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK",
        "com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK",
        "com.quadarix.bobbleapp.nativeapi.sdk.BobbleNativeApiSDK",
        "com.quadarix.bobblesdk.intent.sdk.BobbleIntentSDK",
        "com.quadarix.super_app_module.SuperAppSDK",
        "com.quadarix.bobblesdk.intentPrediction.IntentPredictionSDK",
        "com.quadarix.bobblesdk.ai_predictions.sdk.BobbleAIPredictionSDK",
        "com.quadarix.bobblesdk.promotional_offers.PromotionalOffersSDK",
        "com.quadarix.bobblesdk.bobble_native_ads.sdk.BobbleNativeAdsSDK",
        "com.quadarix.bobblesdk.poptext.sdk.PopTextSdk",
        "com.quadarix.bobblesdk.content_suggestions.module.ContentSuggestionSDK",
        "com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK",
        "com.quadarix.bobblesdk.lanvodex.sdk.LanvoDexSDK",
        "com.quadarix.bobblesdk.animation_processor.sdk.AnimationProcessorSDK",
        "com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickersSDK",
        "com.quadarix.bobblesdk.content.ui.sdk.BobbleContentUiSDK",
        "com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK"
    )

    /**
     * Filled by initModule; a deferred module appears only once runInBootAwareMode runs its block.
     */
    private val moduleList = ArrayList<BobbleModule>()

    /**
     * Both this and allModules hand out the same backing list behind a read-only type, not a
     * snapshot.
     */
    @JvmStatic
    val modules: List<BobbleModule>
        get() = moduleList

    val allModules: List<BobbleModule>
        get() = moduleList

    lateinit var crossAppInterface: CrossAppInterface
    lateinit var okHttpClient: OkHttpClient
    lateinit var moshi: Moshi

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling its siblings in this scope.
     */
    val applicationScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    @JvmStatic
    @TargetApi(Build.VERSION_CODES.N)
    fun getDefaultSharedPreferences(prefName: String, mode: Int): SharedPreferences {
        return try {
            // On N and later the preferences live in device-protected storage, so they stay
            // readable before the user unlocks the device. Any earlier file of the same name is
            // moved over from normal storage, and a failed move is only logged.
            val context = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val deviceContext = applicationContext.createDeviceProtectedStorageContext()
                // Migrate legacy preferences if needed
                if (!deviceContext.moveSharedPreferencesFrom(applicationContext, prefName)) {
                    BLog.d("BobbleCore", "Failed to migrate shared preferences")
                }
                deviceContext
            } else {
                applicationContext
            }
            context.getSharedPreferences(prefName, mode)
        } catch (e: Exception) {
            e.printStackTrace()
            applicationContext.getSharedPreferences(prefName, mode)
        }
    }

    @JvmStatic
    fun <T> getModule(className: Class<T>): T? {
        for (module in modules) {
            // isAssignableFrom also accepts subclasses and implementations, so the first module in
            // list order whose class is T or a subtype wins. The method returns null when nothing
            // matches, including before modules are initialised.
            if (className.isAssignableFrom(module.javaClass)) return module as T
        }
        return null
    }

    private fun initBobbleModules() {
        for (fullClassName in listOfBobbleModule) {
            // getObjectInstance yields null for a missing or non-object class, and let skips it.
            DependencyResolver.getObjectInstance<BobbleModule>(fullClassName)?.let { module ->
                if (module.supportsBootAwareMode()) {
                    initModule(module)
                } else {
                    // The module is not started now; the interface decides when to run the block.
                    crossAppInterface.runInBootAwareMode {
                        initModule(module)
                    }
                }
            }
        }
    }


    private fun initModule(module: BobbleModule) {
        // Added before its directories and initialise, so getModule already finds it while its
        // initialise runs.
        moduleList.add(module)
        val context =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && module.supportsBootAwareMode()) {
                applicationContext.createDeviceProtectedStorageContext()
            } else {
                applicationContext
            }
        // For a module whose code name is "x", on N and later with boot-aware support, this gives
        // device-protected filesDir/x, and otherwise the normal filesDir/x. The same choice
        // applies to the cache directory, though initialise still receives the plain application
        // context.
        val rootDir = FileUtil.join(context.filesDir, module.getCodeName())
        module.rootDir = rootDir
        val cacheDir = FileUtil.join(context.cacheDir, module.getCodeName())
        module.cacheDir = cacheDir
        FileUtil.mkdirs(module.rootDir)
        FileUtil.mkdirs(module.cacheDir)
        module.initialise(applicationContext, config)
        module.seedDefaultValues()
    }

    private fun initRxJava() {
        // The existing handler is kept and called after logging, so installing this one does not
        // silence a handler set earlier.
        val previousErrorHandler = RxJavaPlugins.getErrorHandler()
        RxJavaPlugins.setErrorHandler { throwable ->
            BLog.e("BobbleCoreSDK", "RxCrash", throwable)
            previousErrorHandler?.accept(throwable)
        }
    }

    /**
     * Returns null while the user is locked, so callers must handle the absence of WorkManager
     * before first unlock.
     */
    val workManager: WorkManager?
        get() = if (UserManagerCompat.isUserUnlocked(applicationContext)) {
            WorkManager.getInstance(applicationContext)
        } else {
            null
        }

    override fun getCodeName(): String {
        return "bobble-core"
    }

    val fontDownloader: FontManager?
        get() = config.fontManager

    val gson: Gson
        get() = crossAppInterface.gson

    override fun supportsBootAwareMode(): Boolean {
        return true
    }

    override fun handleUserConfig(response: JSONObject) {
        for (module in modules) {
            // Each module runs in its own try so one failing module does not stop the rest from
            // receiving the config.
            try {
                module.handleUserConfig(response)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
    }

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        // The parameter's applicationContext is stored, so a passed Activity is not held by this
        // singleton.
        BobbleCoreSDK.applicationContext = applicationContext.applicationContext
        BobbleCoreSDK.config = config
        crossAppInterface = config.crossAppInterface
        // Without a client in the config a new default OkHttpClient is created.
        okHttpClient = config.okHttpClient ?: OkHttpClient()

        // This module reports boot-aware support, so on N and later its directories are in
        // device-protected storage.
        val context =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && supportsBootAwareMode()) {
                applicationContext.createDeviceProtectedStorageContext()
            } else {
                applicationContext
            }
        val rootDir = FileUtil.join(context.filesDir, getCodeName())
        this.rootDir = rootDir

        val cacheDir = FileUtil.join(context.cacheDir, getCodeName())
        this.cacheDir = cacheDir
        moshi = Moshi.Builder()
            .add(ColorAdapter())
            .add(DateTimeAdapter())
            .add(KotlinRegexAdapter())
            .build()

        FileUtil.mkdirs(this.rootDir)
        FileUtil.mkdirs(this.cacheDir)
        // The Rx handler, Moshi and client are ready before any feature module initialises and may
        // use them.
        initRxJava()
        initBobbleModules()
    }

    override fun resetLoginCredentials() {
        // Unlike handleUserConfig, an exception here propagates and the remaining modules are not
        // reset.
        for (module in moduleList) {
            module.resetLoginCredentials()
        }
    }

    override fun runPeriodicUpdaters(force: Boolean) {
        // The base behaviour runs first, then each module in list order with the same force flag.
        super.runPeriodicUpdaters(force)
        for (module in modules) {
            module.runPeriodicUpdaters(force)
        }
    }

    val advertisingId: String?
        get() = crossAppInterface.advertisingId

    val isLimitAdTrackingEnabled: Boolean
        get() = crossAppInterface.isLimitAdTrackingEnabled

    fun logEvent(category: String, action: String, label: String, value: String, sendRt: Boolean = false) {
        crossAppInterface.logEvents(category, action, label, value, sendRt)
    }

    @JvmStatic
    fun canLogEvents(): Boolean {
        return crossAppInterface.canLogEvents()
    }

    /**
     * Returns the same value as getVersion.
     */
    fun appVersion(): Int {
        return crossAppInterface.version
    }

    @JvmStatic
    fun getApiParamsBuilder(): ApiParamsBuilder {
        return crossAppInterface.apiParamsBuilder
    }

    val appController: CrossAppInterface
        get() = crossAppInterface

    @JvmStatic
    fun getAppName(): String {
        return crossAppInterface.appName
    }

    @JvmStatic
    fun getBasicFont(otfText: String): String {
        return crossAppInterface.getBasicFont(otfText)
    }

    @JvmStatic
    fun getCurrentPackageName(isKeyboardView: Boolean): String? {
        return crossAppInterface.getCurrentPackageName(isKeyboardView)
    }

    @JvmStatic
    fun getSessionId(isKeyboardView: Boolean): String? {
        return crossAppInterface.getSessionId(isKeyboardView)
    }

    @JvmStatic
    fun getVersion(): Int {
        return crossAppInterface.version
    }

    @JvmStatic
    fun logException(tag: String, exception: Throwable) {
        crossAppInterface.logException(tag, exception)
    }


    /**
     * JvmOverloads gives Java callers a one-argument form that passes a null deep link.
     */
    @JvmStatic
    @JvmOverloads
    fun modifyActivityIntentForKeyboard(intent: Intent,
                                        @KeyboardDeepLink keyboardDeepLink: Int? = null) {
        return crossAppInterface.modifyActivityIntentForKeyboard(intent, keyboardDeepLink)
    }

    @JvmStatic
    fun performVibration() {
        crossAppInterface.performVibration()
    }

    @JvmStatic
    fun sendOpenKeyboardIntent(intent: Intent) {
        crossAppInterface.sendOpenKeyboardIntent(intent)
    }
}
