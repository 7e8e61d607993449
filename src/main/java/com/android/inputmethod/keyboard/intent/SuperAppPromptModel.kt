package com.android.inputmethod.keyboard.intent

/**
 * A super-app prompt setting from the user config: whether the prompt is on, and how often it may
 * be shown.
 */
data class SuperAppPromptModel(val enable: Boolean, val maxCount: Int)
