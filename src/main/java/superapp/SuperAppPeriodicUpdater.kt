/*
 * Refreshes the stored super app list on a schedule under the id bobbleSuperApps, fetching the
 * list from the API and saving it, then reporting success or failure to the base updater.
 */
package superapp

import app.superapp.ApiClients
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.super_app_module.data.prefs.SuperAppConfigPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import store.AppsResponseStore

object SuperAppPeriodicUpdater : PeriodicUpdater() {
    override val id: String
        get() = "bobbleSuperApps"
    /**
     * The pref holds seconds, so 3600 becomes 3,600,000 ms; the getter rereads it on each access.
     */
    override val timeIntervalInMillis: Long
        get() = SuperAppConfigPrefs.getCacheDuration() * 1000L

    override fun onUpdate() {
        // Runs in a new IO scope, so onUpdate returns before the outcome; a failed save counts as
        // failure, and Loading reports nothing.
        CoroutineScope(Dispatchers.IO).launch {
            val result = safeApiCall {
                ApiClients.superAppApi.getSuperAppsList()
            }
            if (result is Resource.Success) {
                try {
                    AppsResponseStore.save(result.data)
                    registerSuccess()
                } catch (e: Throwable) {
                    BLog.d("onUpdate ${e.message}: ")
                    registerFailure()
                }
            } else if (result is Resource.Error) {
                BLog.d("onUpdate:${result.message} ")
                registerFailure()
            }
        }
    }
}
