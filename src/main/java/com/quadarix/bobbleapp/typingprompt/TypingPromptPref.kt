package com.quadarix.bobbleapp.typingprompt

import android.content.Context
import android.content.SharedPreferences
import com.quadarix.bobbleapp.BobbleApp

/**
 * The keyword typing prompts' settings and per-prompt state, by prompt id: the limits and keywords
 * the server gives, and the counts, day and session of the prompt's showings.
 */
internal object TypingPromptPref {

    private val prefs: SharedPreferences
        get() = BobbleApp.getInstance().getSharedPrefs(BobbleApp.getInstance(), "typing_prompt_prefs", Context.MODE_PRIVATE)

    private const val PROMPT_IDS = "prompt_ids"

    fun isKeyboardTypingPromptEnable(): Boolean = prefs.getBoolean("keyboard_typing_prompt_enable", true)

    fun getApiExecutionIntervalInSec(): Long = prefs.getLong("api_execution_interval_sec", 3600)

    fun getLastApiCallInMillis(): Long = prefs.getLong("last_api_call_millis", 0)

    fun setLastApiCallInMillis(millis: Long) = prefs.edit().putLong("last_api_call_millis", millis).apply()

    fun getPromptId(): Set<String>? = prefs.getStringSet(PROMPT_IDS, null)

    fun setPromptId(id: String) = prefs.edit().putStringSet(PROMPT_IDS, (getPromptId() ?: emptySet()) + id).apply()

    fun removePromptId(id: String) = prefs.edit().putStringSet(PROMPT_IDS, (getPromptId() ?: emptySet()) - id).apply()

    fun getPromptTypingKeywords(id: String): Set<String>? = prefs.getStringSet("keywords_$id", null)

    fun setPromptTypingKeywords(id: String, keywords: Set<String>) = prefs.edit().putStringSet("keywords_$id", keywords).apply()

    fun getPromptShownMaxCount(id: String): Int = prefs.getInt("max_count_$id", 0)

    fun setPromptShownMaxCount(id: String, count: Int) = prefs.edit().putInt("max_count_$id", count).apply()

    fun getPromptShownDailyMaxCount(id: String): Int = prefs.getInt("daily_max_count_$id", 0)

    fun setPromptShownDailyMaxCount(id: String, count: Int) = prefs.edit().putInt("daily_max_count_$id", count).apply()

    fun getPromptRepeatSessionCount(id: String): Int = prefs.getInt("repeat_session_count_$id", 0)

    fun setPromptRepeatSessionCount(id: String, count: Int) = prefs.edit().putInt("repeat_session_count_$id", count).apply()

    /** Times the prompt has been shown in all. */
    fun getPromptShownCount(id: String): Int = prefs.getInt("shown_count_$id", 0)

    /** Times the prompt has been shown on the day of getPromptLastShownDate. */
    fun getPromptShownDailyCount(id: String): Int = prefs.getInt("shown_daily_count_$id", 0)

    fun setPromptShownDailyCount(id: String, count: Int) = prefs.edit().putInt("shown_daily_count_$id", count).apply()

    /** The day of the year of the last showing; 0 before any. */
    fun getPromptLastShownDate(id: String): Int = prefs.getInt("last_shown_date_$id", 0)

    fun setPromptLastShownDate(id: String, dayOfYear: Int) = prefs.edit().putInt("last_shown_date_$id", dayOfYear).apply()

    /** The keyboard session of the last showing; 0 before any. */
    fun getPromptSessionCount(id: String): Int = prefs.getInt("session_count_$id", 0)
}
