package com.quadarix.bobblesdk.core.interfaces

import android.content.Context
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import org.json.JSONObject

/**
 * A part of the SDK that BobbleCoreSDK loads by name, gives its own directories and initialises.
 */
abstract class BobbleModule {

    lateinit var rootDir: String

    lateinit var cacheDir: String

    private val periodicUpdaters = ArrayList<PeriodicUpdater>()

    abstract fun getCodeName(): String

    abstract fun initialise(applicationContext: Context, config: BobbleCoreConfig)

    /**
     * Boot-aware modules start before the user unlocks the device and keep their files in
     * device-protected storage.
     */
    open fun supportsBootAwareMode(): Boolean = false

    open fun seedDefaultValues() {}

    open fun handleUserConfig(response: JSONObject) {}

    open fun resetLoginCredentials() {}

    fun registerPeriodicUpdater(updater: PeriodicUpdater) {
        periodicUpdaters.add(updater)
    }

    open fun runPeriodicUpdaters(force: Boolean) {
        periodicUpdaters.forEach { it.update(force) }
    }
}
