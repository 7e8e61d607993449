/*
 * Reads the locale, language and orientation from a context's current resource configuration, and
 * builds a new context with another locale. Modifier works on a copy of the configuration, so
 * updateLocale never changes the wrapped context; the change takes effect only in the context that
 * modify returns.
 */
package com.quadarix.bobblesdk.core.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import java.util.Locale

object ContextUtils {

    @Suppress("DEPRECATION")
    fun getLocale(context: Context): Locale {
        val configuration = context.resources.configuration
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) configuration.locales[0] else configuration.locale
    }

    fun getLanguage(context: Context): String = getLocale(context).language

    fun isOrientationPortrait(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    /**
     * Makes a copy of a context with other settings, e.g. another locale for its resources.
     */
    class Modifier(private val context: Context) {
        private val configuration = Configuration(context.resources.configuration)

        fun updateLocale(locale: Locale): Modifier {
            configuration.setLocale(locale)
            return this
        }

        /**
         * Each call creates a fresh context from the configuration as it stands at that moment, so
         * later updateLocale calls do not reach contexts already returned.
         */
        fun modify(): Context = context.createConfigurationContext(configuration)
    }
}
