package com.quadarix.bobblesdk.core.prefs

import android.content.Context
import com.quadarix.bobblesdk.core.BobbleCoreSDK

/**
 * The folders registered under each cache key, kept across launches, so the folders of one key can
 * be held to a size limit.
 */
object ResourcesCacheDatastore {

    private val prefs by lazy {
        BobbleCoreSDK.applicationContext.getSharedPreferences("resources_cache_datastore", Context.MODE_PRIVATE)
    }

    @Synchronized
    fun addPathToCacheGroup(key: String, path: String) {
        prefs.edit().putStringSet(key, getCachePathMap(key) + path).apply()
    }

    fun getCachePathMap(key: String): Set<String> = prefs.getStringSet(key, null)?.toSet() ?: emptySet()
}
