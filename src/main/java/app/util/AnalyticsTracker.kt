/*
 * Turns performance monitoring, Crashlytics and Firebase Analytics collection on or off together,
 * but only when the Crashlytics check in Utils2 passes for the app's storage context.
 */
package app.util

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quadarix.bobbleapp.BobbleApp
import monitoring.PerformanceMonitor

object AnalyticsTracker {


    fun setAnalyticsEnabled(status: Boolean) {
        if (!Utils2.isCrashlyticsEnabled(BobbleApp.instance.storageContext)) return

        // An exception from any of the three calls is printed and swallowed, so a failure partway
        // leaves the earlier toggles applied.
        try {
            PerformanceMonitor.getInstance()?.setCollectionEnabled(status)
            FirebaseCrashlytics.getInstance()?.setCrashlyticsCollectionEnabled(status)

            FirebaseAnalytics.getInstance(BobbleApp.instance.storageContext)
                ?.setAnalyticsCollectionEnabled(status)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
