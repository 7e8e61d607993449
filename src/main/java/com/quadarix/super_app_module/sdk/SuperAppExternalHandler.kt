package com.quadarix.super_app_module.sdk

import com.quadarix.super_app_module.data.models.Action
import com.quadarix.super_app_module.data.models.DetectedIntent

/**
 * What the host (the keyboard) does for an action that opens one of its own views.
 */
interface SuperAppExternalHandler {

    fun openSuperAppView(detectedIntent: DetectedIntent)

    fun shareCurrentLocation()

    fun getFieldId(): Int?

    fun openLocationSearchView(partnerId: Int?, action: Action, flow: String?, listener: LocationSearchActionListener)
}

interface LocationSearchActionListener {

    fun onLocationChosen(latitude: Double, longitude: Double, address: String?)
}
