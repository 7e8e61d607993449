package com.quadarix.bobblesdk.core.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object GeneralUtils {

    enum class DeviceType {
        LOW_END_DEVICE,
        HIGH_END_DEVICE
    }

    @JvmStatic
    fun getArrayInListFormat(array: IntArray): List<Int> = array.toList()

    /**
     * False when the context belongs to an activity that is finishing or destroyed, where Glide
     * refuses to load.
     */
    @JvmStatic
    fun isValidContextForGlide(context: Context?): Boolean {
        var current = context ?: return false
        while (current !is Activity && current is ContextWrapper) {
            current = current.baseContext ?: break
        }
        return current !is Activity || !(current.isFinishing || current.isDestroyed)
    }

    /**
     * Shows a short toast; may be called from any thread.
     */
    @JvmStatic
    fun showToast(context: Context, message: String) {
        val appContext = context.applicationContext ?: context
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
        } else {
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
