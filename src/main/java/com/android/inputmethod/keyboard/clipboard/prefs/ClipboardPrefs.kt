/*
 * Keeps the clipboard on/off switch and the clip list in a private preferences file, with the
 * clips stored as one Gson JSON array. Each write replaces the whole list.
 */
package com.android.inputmethod.keyboard.clipboard.prefs

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.quadarix.bobbleapp.BobbleApp

/**
 * The clipboard's settings and its store of copied clips.
 */
class ClipboardPrefs private constructor() {
    data class Clip(val text: String, val time: Long)

    private val prefs get() = BobbleApp.getInstance().getSharedPreferences("clipboard_prefs", Context.MODE_PRIVATE)
    private val gson get() = BobbleApp.getInstance().gson

    /**
     * Defaults to on when nothing has been stored yet.
     */
    var isClipboardEnabled: Boolean
        get() = prefs.getBoolean("clipboard_enabled", true)
        set(value) = prefs.edit().putBoolean("clipboard_enabled", value).apply()

    /** The clips, newest first. */
    var clips: List<Clip>
        get() = gson.fromJson(prefs.getString("clips", "[]"), object : TypeToken<List<Clip>>() {}.type)
        set(value) = prefs.edit().putString("clips", gson.toJson(value)).apply()

    companion object {
        // Lets Java call ClipboardPrefs.getInstance(); the single instance is built on first use.
        @JvmStatic
        val instance by lazy { ClipboardPrefs() }
    }
}
