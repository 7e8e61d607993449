/*
 * Decides whether typed text should trigger a typing prompt and which message to show. When the
 * keyword map is empty it is reloaded from TypingPromptPref. The text is converted with
 * FontsMapper and matched against each prompt's keywords. The first matching prompt that passes
 * its total, daily and session-gap limits and has stored messages returns its keyword, its prompt
 * id and one random message.
 */
package com.quadarix.bobbleapp.typingprompt

import app.prefs.ScreenMetricsStore
import com.android.inputmethod.keyboard.fonts.FontsMapper
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB
import app.util.Utils2
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

internal object TypingPromptProcessor {
    private fun getDayOfYear(): Int {
        return Calendar.getInstance()[Calendar.DAY_OF_YEAR]
    }

    /**
     * Keyed by prompt id. TypingPromptNetwork clears and refills it from its callback thread; as a
     * ConcurrentHashMap, iterating it here does not throw while that happens.
     */
    var promptKeywords = ConcurrentHashMap<String, List<String>>()

    fun canShowTypingPrompt(
        currentText: String,
        packageName: String
    ): Triple<String, String, TypingPromptMessageEntity>? {
        if (currentText.isEmpty())
            return null
        if (!Utils2.isAllowedPackage(packageName))
            return null
        // Prompt ids with no stored keywords are collected and removed from prefs only after the
        // loop over the ids, so they are not loaded again.
        if (promptKeywords.isEmpty()) {
            //load keywords
            val promptIdsToClear = ArrayList<String>()
            TypingPromptPref.getPromptId()
                ?.forEach { promptId ->
                    val unAnalysedKeywords = TypingPromptPref.getPromptTypingKeywords(promptId)
                    val strings = unAnalysedKeywords?.let { it.toList() }
                    if (strings.isNullOrEmpty()) {
                        promptIdsToClear.add(promptId)
                    } else {
                        promptKeywords[promptId] = strings
                    }
                }
            promptIdsToClear.forEach {
                TypingPromptPref.removePromptId(it)
            }
        }
        // The trimmed text is converted for the current font preference before matching, so
        // keywords are compared with the converted form.
        val basicLayoutWord = FontsMapper.getInstance()
            .getBasicFont(currentText.trim(),
                BobbleApp.getInstance().appSettings.getCurrentFontPref().get())
        promptKeywords.entries.forEach { keywords ->
            val matchedKeyword = keywords.value.firstOrNull {
                // A keyword matches case-insensitively as a whole word, for example "pizza"
                // matches "want pizza now" but not "pizzas". The equals check covers keywords
                // ending in non-word characters, such as "hi!", where \b cannot match at the end
                // of the text.
                Regex(
                    "\\b" + Regex.escape(it.lowercase(Locale.ROOT)) + "\\b"
                ).containsMatchIn(
                    basicLayoutWord.lowercase(
                        Locale.ROOT
                    ),
                ) ||
                        it.equals(
                            basicLayoutWord,
                            true
                        )
            }
            if (matchedKeyword != null) {

                // Skips only when the shown count exceeds the max, so with a max of 3 a count of 3
                // still passes.
                if (TypingPromptPref.getPromptShownMaxCount(keywords.key) < TypingPromptPref.getPromptShownCount(
                        keywords.key)
                ) {
                    return@forEach
                }

                // When the day number differs from the last stored one, the daily count resets to 0
                // and that day is saved. Otherwise the daily limit applies.
                getDayOfYear().let {
                    if (it != TypingPromptPref.getPromptLastShownDate(keywords.key)) {
                        TypingPromptPref.setPromptShownDailyCount(keywords.key, 0)
                        TypingPromptPref.setPromptLastShownDate(keywords.key, it)
                    } else if (TypingPromptPref.getPromptShownDailyMaxCount(keywords.key) < TypingPromptPref.getPromptShownDailyCount(
                            keywords.key)
                    ) {
                        return@forEach
                    }
                }

                // Needs at least the repeat count of sessions since the stored session number. For
                // example, session 12, stored 10 and repeat 3 gives 2 < 3, so the prompt is
                // skipped.
                if (ScreenMetricsStore.getInstance().getSessionCount() - TypingPromptPref.getPromptSessionCount(
                        keywords.key)
                    < TypingPromptPref.getPromptRepeatSessionCount(
                        keywords.key)
                ) {
                    return@forEach
                }

                // Synchronous Room query on the calling thread.
                val promptsFromId = BobbleRoomDB.getInstance().typingPromptDao().getPromptsFromId(keywords.key)

                val entity = (if (promptsFromId.isNotEmpty()) {
                    promptsFromId.shuffled()[0] // pick a random message of the prompt
                } else {
                    return@forEach
                })
                // Returns at the first eligible prompt, so the map's iteration order decides
                // between several matches. No shown count is incremented here.
                return Triple(matchedKeyword.lowercase(Locale.getDefault()), keywords.key, entity)
            }
        }
        return null

    }
}
