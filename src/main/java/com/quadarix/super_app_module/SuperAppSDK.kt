package com.quadarix.super_app_module

import android.content.Context
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import superapp.SuperAppPeriodicUpdater

/**
 * The super-app module (partner apps, their offers and products), loaded by BobbleCoreSDK by name.
 */
object SuperAppSDK : BobbleModule() {

    lateinit var applicationContext: Context

    lateinit var moshi: Moshi

    override fun getCodeName(): String = "super-app"

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        this.applicationContext = applicationContext
        moshi = BobbleCoreSDK.moshi.newBuilder().addLast(KotlinJsonAdapterFactory()).build()
        registerPeriodicUpdater(SuperAppPeriodicUpdater)
        // BobbleApp asks for the periodic updates (AssetSync) before it initialises the modules, so
        // the partner app list is refreshed here when it is due.
        SuperAppPeriodicUpdater.update(false)
    }
}
