package com.quadarix.bobblesdk.core.prefs

import android.content.Context
import com.quadarix.bobblesdk.core.BobbleCoreSDK

/**
 * Core SDK preferences: the last run time of each periodic updater.
 */
object BobbleCorePrefs {

    private val prefs by lazy {
        BobbleCoreSDK.getDefaultSharedPreferences("bobble_core_prefs", Context.MODE_PRIVATE)
    }

    fun getLastCalledTime(id: String): Long = prefs.getLong("last_called_time_$id", 0L)

    fun putLastCalledTime(id: String, timeInMillis: Long) {
        prefs.edit().putLong("last_called_time_$id", timeInMillis).apply()
    }
}
