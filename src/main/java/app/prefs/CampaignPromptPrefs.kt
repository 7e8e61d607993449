/*
 * Keeps four integer counters for a campaign prompt in a private SharedPreferences file, which is
 * opened once when the object first initialises. Each getter returns 0 for a key that was never
 * written. Each setter puts its value through one shared Editor and calls apply, so readers see
 * the value at once while the disk write happens in the background.
 */
package app.prefs

import android.content.Context
import com.quadarix.bobbleapp.BobbleApp

object CampaignPromptPrefs {
    /**
     * Exposes the object to Java callers as a static field.
     */
    @JvmField val instance = this

    private const val LAST_SHOWN_SESSION_COUNT = "campaign_prompt_last_shown_session_count"
    private const val LAST_SHOWN_DATE = "campaign_prompt_last_date"
    private const val SHOWN_COUNT = "campaign_prompt_shown_count"
    private const val SHOWN_TODAY_COUNT = "campaign_prompt_shown_today_count"

    private val prefs = BobbleApp.getInstance().getSharedPrefs(
        BobbleApp.getInstance(),
        "campaign_prompt_prefs", Context.MODE_PRIVATE
    )
    private val editor = prefs.edit()

    fun getLastShownSessionCount(): Int {
        return prefs.getInt(LAST_SHOWN_SESSION_COUNT, 0)
    }

    fun setLastShownSessionCount(lastShownSessionCount: Int) {
        editor.putInt(LAST_SHOWN_SESSION_COUNT, lastShownSessionCount).apply()
    }

    fun getLastShownDate(): Int {
        return prefs.getInt(LAST_SHOWN_DATE, 0)
    }

    fun setLastShownDate(lastShownDate: Int) {
        editor.putInt(LAST_SHOWN_DATE, lastShownDate).apply()
    }

    fun getShownCount(): Int {
        return prefs.getInt(SHOWN_COUNT, 0)
    }

    fun setShownCount(shownCount: Int) {
        editor.putInt(SHOWN_COUNT, shownCount).apply()
    }

    fun getShownTodayCount(): Int {
        return prefs.getInt(SHOWN_TODAY_COUNT, 0)
    }

    fun setShownTodayCount(shownTodayCount: Int) {
        editor.putInt(SHOWN_TODAY_COUNT, shownTodayCount).apply()
    }
}
