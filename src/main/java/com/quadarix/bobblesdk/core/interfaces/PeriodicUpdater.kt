package com.quadarix.bobblesdk.core.interfaces

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleCorePrefs
import com.quadarix.bobblesdk.core.utils.NetworkUtil

abstract class PeriodicUpdater {
    private var isUpdateOnGoing = false

    private val lastCalledTime: Long
        get() = BobbleCorePrefs.getLastCalledTime(getId())

    abstract fun getId(): String

    /**
     * Must end in registerSuccess or registerFailure; otherwise isUpdateOnGoing stays true and
     * later updates return early.
     */
    abstract fun onUpdate()

    abstract fun getTimeIntervalInMillis(): Long

    open fun requiresInternet(): Boolean = true

    open fun bypassForce() = false

    fun update(force: Boolean) {
        val lastCalledTime = lastCalledTime
        val timeIntervalInMillis = getTimeIntervalInMillis()

        if (requiresInternet() && !NetworkUtil.isInternetConnected(BobbleCoreSDK.getApplicationContext()))
            return
        // && binds before ||, so force is ignored when bypassForce() is true, but an elapsed
        // interval still runs it.
        if (!bypassForce() && force || System.currentTimeMillis() - lastCalledTime > timeIntervalInMillis) {
            if (isUpdateOnGoing) return
            isUpdateOnGoing = true
            onUpdate()
        }
    }

    fun registerSuccess() {
        isUpdateOnGoing = false;
        BobbleCorePrefs.putLastCalledTime(getId(), System.currentTimeMillis())
    }

    /**
     * Failure also stamps the time, so a retry waits a full interval unless forced.
     */
    fun registerFailure() {
        isUpdateOnGoing = false;
        BobbleCorePrefs.putLastCalledTime(getId(), System.currentTimeMillis())
    }
}
