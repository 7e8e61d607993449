/*
 * Sends model-load and dynamic-module-load analytics events, each tagged with a session id
 * resolved when it is sent. Unlike the AppUtils helpers, the resolver never creates an id. It only
 * reads the app and input-service ids and remembers the last usable one.
 */
package app.analytics

import app.contacts.AnalyticsTracker
import app.util.AnalyticsKeys
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.services.BobbleInputService

object ModuleLoadTracker {
    /**
     * Keeps the last usable session id, so if both sources later turn blank or "id_", the old id
     * is still sent; it stays "" until one is found.
     */
    private var cachedSessionId = ""

    // Prefers the app session id, falls back to the input service one; "id_" counts as unset
    fun resolveSessionId(): String {
        // For example, an app id of "id_" with an input-service id of "id_42" returns "id_42" and
        // caches it.
        val sessionTag = BobbleApp.getInstance().sessionId
        if (!sessionTag.isNullOrBlank() && sessionTag != "id_") {
            cachedSessionId = sessionTag
        } else {
            val uniqueSessionId = BobbleInputService.sUniqueSessionId
            if (!uniqueSessionId.isNullOrBlank() && uniqueSessionId != "id_") {
                cachedSessionId = uniqueSessionId
            }
        }
        return cachedSessionId
    }

    /**
     * The event argument is sent under the "status" key.
     */
    fun trackModelLoad(modelName: String?, modelType: String?, event: String, failureReason: String?) {
        AnalyticsTracker.builder()
            .setEvent("model_load")
            .setScreen("background")
            .setCategory("typingModel")
            .addString(AnalyticsKeys.sessionId, resolveSessionId())
            .addString("model_type", modelType)
            .addString("model_name", modelName)
            .addString("status", event)
            .addString("failure_reason", failureReason)
            .send()
    }

    fun trackDynamicModuleLoad(moduleName: String?, event: String, subModule: String?, failureReason: String?) {
        AnalyticsTracker.builder()
            .setEvent("dynamic_module_load")
            .setScreen("background")
            .setCategory("dynamicModules")
            .addString(AnalyticsKeys.sessionId, resolveSessionId())
            .addString("module_name", moduleName)
            .addString("status", event)
            .addString("sub_module", subModule)
            .addString("failure_reason", failureReason)
            .send()
    }
}
