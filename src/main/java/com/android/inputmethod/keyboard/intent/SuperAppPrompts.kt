/*
 * Copies the smart-shortcut and super-app prompt settings objects from a user-config JSON response
 * into SuperAppPromptPrefs as JSON text, then calls apply once after both have been handled.
 */
package com.android.inputmethod.keyboard.intent

import com.quadarix.bobblesdk.core.utils.handleAsJSONObject
import org.json.JSONObject

object SuperAppPrompts {
    fun handleUserConfig(response: JSONObject) {
        response.handleAsJSONObject("smartShortcutsPromptSettings") {
            SuperAppPromptPrefs.setSmartShortcutPrompt(it.toString())
        }

        response.handleAsJSONObject("superAppsPromptSettings") {
            SuperAppPromptPrefs.setSuperAppPrompt(it.toString())
        }

        SuperAppPromptPrefs.apply()
    }
}
