package com.quadarix.bobblesdk.content_suggestions.module

import android.app.ActivityManager
import android.content.Context
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.core.utils.GeneralUtils

/** The content suggestion module, loaded by BobbleCoreSDK by name. */
object ContentSuggestionSDK : BobbleModule() {

    /** Low-end devices (low-RAM ones) show the suggestions without animation. */
    var deviceType = GeneralUtils.DeviceType.HIGH_END_DEVICE
        private set

    override fun getCodeName() = "content-suggestions"

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        val activityManager = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        deviceType = if (activityManager.isLowRamDevice) GeneralUtils.DeviceType.LOW_END_DEVICE else GeneralUtils.DeviceType.HIGH_END_DEVICE
    }
}
