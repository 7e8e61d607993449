package com.android.inputmethod.keyboard.intent

import android.content.Context
import app.prompt.PromptType
import com.google.gson.Gson
import com.quadarix.bobbleapp.BobbleApp

/**
 * The super-app and smart-shortcuts prompt settings, stored as the config's JSON. The setters only
 * stage; apply() commits them.
 */
object SuperAppPromptPrefs {

    private const val SMART_SHORTCUT_PROMPT = "smart_shortcut_prompt"
    private const val SUPER_APP_PROMPT = "super_app_prompt"
    private const val PROMPT_SHOWN_COUNT = "prompt_shown_count_"

    private val prefs = BobbleApp.getInstance().getSharedPrefs(
        BobbleApp.getInstance(),
        "super_app_prompt_prefs", Context.MODE_PRIVATE
    )
    private val editor = prefs.edit()

    fun setSmartShortcutPrompt(json: String) {
        editor.putString(SMART_SHORTCUT_PROMPT, json)
    }

    fun setSuperAppPrompt(json: String) {
        editor.putString(SUPER_APP_PROMPT, json)
    }

    fun apply() {
        editor.apply()
    }

    /**
     * Null until the config has delivered the setting, or when the stored JSON does not parse.
     */
    fun getSmartShortcutPrompt(): SuperAppPromptModel? = parse(prefs.getString(SMART_SHORTCUT_PROMPT, null))

    fun getSuperAppPrompt(): SuperAppPromptModel? = parse(prefs.getString(SUPER_APP_PROMPT, null))

    fun getPromptShownCount(type: PromptType): Int = prefs.getInt(PROMPT_SHOWN_COUNT + type.name, 0)

    private fun parse(json: String?): SuperAppPromptModel? {
        return try {
            Gson().fromJson(json, SuperAppPromptModel::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
