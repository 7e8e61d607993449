/*
 * Posts the story-of-the-day notification through FcmNotifier at most once per display interval,
 * and only when storage is accessible and the story feature flag is on. The display time is saved
 * before the bundle is handed to FcmNotifier, and any exception is printed and swallowed.
 */
package dortator

import android.content.Context
import android.os.Bundle
import app.prefs.StatsPrefs
import app.util.FcmNotifier
import app.util.Utils2
import com.quadarix.bobbleapp.BobbleApp
import app.features.FeatureFlags
import java.util.concurrent.TimeUnit

object StoryOfTheDayNotifier {

    fun notifyStoryOfTheDay(context: Context) {
        try {
            val statsPrefs = StatsPrefs.getInstance()
            val nowSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
            // Times are in seconds: a last display at 1000, an interval of 3600 and now at 2000
            // give 1000 < 3600, so it returns; a stored 0 means no earlier display and never
            // blocks.
            val storyLastNotificationDisplay = statsPrefs.storyLastNotificationDisplay
            // skip while the last notification is younger than the display interval
            if (!Utils2.canAccessStorage(context) || storyLastNotificationDisplay > 0 && nowSeconds - storyLastNotificationDisplay < statsPrefs.storyNotificationDisplayInterval) {
                return
            }
            if (!FeatureFlags.isStoryFeatureEnabled()) {
                return
            }
            statsPrefs.setStoryLastNotificationDisplay(nowSeconds)
            val bundle = Bundle()
            bundle.putString("category", "StoryOfTheDayNotification")
            bundle.putString("type", "StoryOfTheDay")
            FcmNotifier.handleNotification(BobbleApp.getInstance(), bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
