package app.heads

import com.quadarix.bobblesdk.core.BobbleCoreSDK

/**
 * Told when a gender's default head changes; records the change in the app's analytics.
 */
object DefaultHeadChangeHandler {

    fun onDefaultHeadChanged(id: Long) {
        BobbleCoreSDK.logEvent("Heads", "Default head changed", "default_head_changed", id.toString())
    }
}
