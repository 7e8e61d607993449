package com.quadarix.bobblesdk.core.interfaces.logger

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import org.json.JSONObject

/**
 * Builds one analytics event: the screen is its category, the name its label and the label
 * params its value (a JSON object), logged through the host's CrossAppInterface.
 */
open class EventBuilder {

    protected val labelParams = JSONObject()
    private var eventName = ""
    private var eventAction = ""
    private var screenName = ""

    fun withEventName(eventName: String): EventBuilder = apply { this.eventName = eventName }

    fun withEventAction(eventAction: String): EventBuilder = apply { this.eventAction = eventAction }

    fun withScreenName(screenName: String): EventBuilder = apply { this.screenName = screenName }

    fun withSessionId(isKeyboardView: Boolean): EventBuilder =
        addLabelParam("session_id", BobbleCoreSDK.getSessionId(isKeyboardView))

    /**
     * A null flag adds no package name.
     */
    fun withPackageName(isKeyboardView: Boolean?): EventBuilder {
        isKeyboardView ?: return this
        return addLabelParam("package_name", BobbleCoreSDK.getCurrentPackageName(isKeyboardView))
    }

    /**
     * A null value takes defaultValue; when both are null the key is left out.
     */
    @JvmOverloads
    fun addLabelParam(key: String, value: Any?, defaultValue: Any? = null): EventBuilder = apply {
        labelParams.put(key, value ?: defaultValue)
    }

    open fun log() {
        if (!BobbleCoreSDK.canLogEvents()) return
        BobbleCoreSDK.logEvent(screenName, eventAction, eventName, labelParams.toString())
    }
}
