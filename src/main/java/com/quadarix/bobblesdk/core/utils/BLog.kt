/*
 * Gates every log call on whether the host app is debuggable, so release builds write nothing.
 * Each call reads the flag again from the application context.
 */
package com.quadarix.bobblesdk.core.utils

import android.content.pm.ApplicationInfo
import android.util.Log
import com.quadarix.bobblesdk.core.BobbleCoreSDK

/**
 * SDK log: writes to android.util.Log only when the host app is debuggable.
 */
object BLog {

    private const val TAG = "BobbleSDK"

    private val isDebug: Boolean
        get() = try {
            // If applicationContext is not yet set, the access throws, which is caught and treated
            // as not debuggable.
            BobbleCoreSDK.applicationContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: UninitializedPropertyAccessException) {
            false
        }

    @JvmStatic
    fun d(message: String) {
        if (isDebug) Log.d(TAG, message)
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String, message: String, throwable: Throwable? = null) {
        if (isDebug) Log.d(tag, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, message: String, throwable: Throwable? = null) {
        if (isDebug) Log.w(tag, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, message: String, throwable: Throwable? = null) {
        if (isDebug) Log.e(tag, message, throwable)
    }

    @JvmStatic
    fun printStackTrace(throwable: Throwable) {
        // Uses the fixed tag, with the throwable's message, which may be null.
        if (isDebug) Log.e(TAG, throwable.message, throwable)
    }
}
