/*
 * Rate-limits a subclass's onUpdate using a per-id timestamp in BobbleCorePrefs, with an in-memory
 * flag blocking overlapping runs. The subclass must call registerSuccess or registerFailure when
 * done, or later updates stay skipped.
 */
package com.quadarix.bobblesdk.core.interfaces

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleCorePrefs
import com.quadarix.bobblesdk.core.utils.NetworkUtil

abstract class PeriodicUpdater {
    private var isUpdateOnGoing = false

    private val lastCalledTime: Long
        get() = BobbleCorePrefs.getLastCalledTime(id)

    abstract val id: String

    abstract fun onUpdate()

    abstract val timeIntervalInMillis: Long

    open fun requiresInternet(): Boolean = true

    open fun bypassForce() = false

    fun update(force: Boolean) {
        val lastCalledTime = lastCalledTime

        if (requiresInternet() && !NetworkUtil.isInternetConnected(BobbleCoreSDK.applicationContext))
            return
        // This parses as (!bypassForce() && force) || elapsed > interval. With a 60000 ms interval
        // and 30000 ms elapsed, it runs only when forced and not bypassed.
        if (!bypassForce() && force || System.currentTimeMillis() - lastCalledTime > timeIntervalInMillis) {
            if (isUpdateOnGoing) return
            isUpdateOnGoing = true
            onUpdate()
        }
    }

    fun registerSuccess() {
        isUpdateOnGoing = false;
        BobbleCorePrefs.putLastCalledTime(id, System.currentTimeMillis())
    }

    fun registerFailure() {
        isUpdateOnGoing = false;
        BobbleCorePrefs.putLastCalledTime(id, System.currentTimeMillis())
    }
}
