/*
 * Stores keyboard theme prompts in Room and picks which one to show by keyboard session count.
 * refreshPrompts parses a JSON array, preloads each keyboardTheme prompt's logo, carries over the
 * local display state of stored prompts with the same id, saves the prompts, and writes the
 * storyOfTheDay entry into StatsPrefs. findActivePrompt returns the first eligible stored prompt,
 * and recordImpression updates and saves that prompt's shown state.
 */
package app.ime

import app.prefs.ScreenMetricsStore
import app.prefs.StatsPrefs
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.model.ImpressionTracker
import com.quadarix.bobbleapp.model.ThemePrompts
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB
import app.util.ValueUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import org.json.JSONArray
import io.reactivex.schedulers.Schedulers

object ThemePromptManager {

    /**
     * Find an active ThemePrompt that is eligible to be shown.
     */
    @JvmStatic
    fun findActivePrompt(): ThemePrompts? {
        // Prompts are checked in the order the DAO returns them, and the first qualifying one
        // wins.
        val allPrompts = BobbleRoomDB.getInstance().themePromptDao().all

        for (prompt in allPrompts) {
            val sessionCount = ScreenMetricsStore.getInstance().getSessionCount()
            val minSession = prompt.minKBSessionCount
            val repeatSession = prompt.repeatKBSessionCount

            // Conditions to show
            val meetsMinForPrompt = sessionCount >= minSession
            // A lastShownKeyboardCount of 0 means never shown and skips the gap check. Otherwise,
            // with repeatKBSessionCount 10 and last shown at session 5, session 12 fails (7 < 10)
            // and session 15 passes.
            val passesRepeat = prompt.localConfig.lastShownKeyboardCount == 0L ||
                    sessionCount - prompt.localConfig.lastShownKeyboardCount >= repeatSession
            // All three gates must hold. countShown 3 with maxCount 3 excludes the prompt, and
            // refreshPrompts carries countShown over for the same id.
            val shouldShowThisPrompt =
                meetsMinForPrompt && passesRepeat && prompt.localConfig.countShown < prompt.maxCount

            if (shouldShowThisPrompt) {
                return prompt
            }
        }

        return null
    }

    /**
     * Record that a prompt was shown — increment counter and persist.
     */
    @JvmStatic
    fun recordImpression(themePrompt: ThemePrompts) {
        // Changes the passed object in place, so the caller sees the new count and session number.
        // The save runs on the io scheduler, and this method returns before it finishes.
        themePrompt.localConfig.countShown++
        themePrompt.localConfig.lastShownKeyboardCount =
            ScreenMetricsStore.getInstance().getSessionCount().toLong()

        // Log impression tracking events
        themePrompt.impressionTrackers?.let { ImpressionTracker.logMultiple(it) }

        // Persist to Room
        BobbleRoomDB.getInstance().themePromptDao().insert(themePrompt)
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * Only the first storyOfTheDay entry is used, and each null or empty field leaves its stored
     * value alone. text and ctaText are saved in their Gson JSON form, so a string Hi is stored as
     * "Hi" with quotes. Any exception, such as an element without a type key, is printed and stops
     * the method before apply.
     */
    private fun applyStoryOfTheDay(s: String?) {
        if (ValueUtils.isBlankOrNull(s)) return

        try {
            val jsonArray = JSONArray(s)
            var storyPrompt: ThemePrompts? = null
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.getJSONObject(i)
                if (obj?.getString("type") == "storyOfTheDay") {
                    storyPrompt = com.quadarix.bobbleapp.BobbleApp.getInstance().gson
                        .fromJson(jsonArray.getJSONObject(i).toString(), com.quadarix.bobbleapp.model.ThemePrompts::class.java)
                    break
                }
            }

            if (storyPrompt != null) {
                val statsPrefs = StatsPrefs.getInstance()
                if (!storyPrompt.textColor.isNullOrEmpty()) {
                    statsPrefs.setStoryTextColor(storyPrompt.textColor)
                }
                if (!storyPrompt.backgroundColor.isNullOrEmpty()) {
                    statsPrefs.setStoryBgColor(storyPrompt.backgroundColor)
                }
                if (!storyPrompt.ctaTextColor.isNullOrEmpty()) {
                    statsPrefs.setStoryBtnTextColor(storyPrompt.ctaTextColor)
                }
                if (!storyPrompt.text.isNullOrEmpty()) {
                    statsPrefs.setStoryText(Gson().toJson(storyPrompt.text).toString())
                }
                if (!storyPrompt.ctaText.isNullOrEmpty()) {
                    statsPrefs.setStoryBtnText(Gson().toJson(storyPrompt.ctaText).toString())
                }
                // maxCount is written whenever a story entry exists, even if every other field was
                // empty.
                statsPrefs.setStoryAutoDisableMaxCount(storyPrompt.maxCount)
                statsPrefs.apply()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps keyboardTheme entries in array order. Any exception returns an empty list and drops
     * the themes already parsed.
     */
    private fun parseKeyboardThemes(data: String?): List<ThemePrompts> {
        if (ValueUtils.isBlankOrNull(data)) return arrayListOf()

        return try {
            val jsonArray = JSONArray(data)
            val themes: MutableList<ThemePrompts> = mutableListOf()
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.getJSONObject(i)
                if (obj?.getString("type") == "keyboardTheme") {
                    val theme = com.quadarix.bobbleapp.BobbleApp.getInstance().gson
                        .fromJson(jsonArray.getJSONObject(i).toString(), com.quadarix.bobbleapp.model.ThemePrompts::class.java)
                    themes.add(theme)
                }
            }
            themes
        } catch (e: Exception) {
            e.printStackTrace()
            arrayListOf()
        }
    }

    @JvmStatic
    fun updatePrompt(themePrompt: ThemePrompts) {
        BobbleRoomDB.getInstance().themePromptDao().update(themePrompt)
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * Parses the keyboard theme prompts from [data], keeps the local state of stored
     * prompts with the same id, and saves them.
     */
    @JvmStatic
    fun refreshPrompts(data: String) {
        // Read before the new prompts are saved, so local state comes from rows stored by earlier
        // refreshes.
        val oldPrompts = BobbleRoomDB.getInstance().themePromptDao().all

        val newPrompts = parseKeyboardThemes(data)
        applyStoryOfTheDay(data)

        // DiskCacheStrategy.DATA keeps the downloaded logo in Glide's disk cache for later loads
        // of the same URL. The inner loop does not stop at a match, so with duplicate stored ids
        // the last one's localConfig wins, and a new id keeps its parsed localConfig.
        newPrompts.forEach {
            // Load the prompt logo through Glide
            Glide.with(BobbleApp.getInstance())
                .load(it.logoURL)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .preload()
            oldPrompts.forEach { prompts ->
                if (prompts.id == it.id) {
                    it.localConfig = prompts.localConfig
                }
            }
        }
        BobbleRoomDB.getInstance().themePromptDao().insertAll(newPrompts)
        BobbleRoomDB.getInstance().themePromptDao().refresh()
    }
}
