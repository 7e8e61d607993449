/*
 * Rewrites a base directory inside stored file locations: three theme-related preference strings,
 * then every resource URI of each keyboard layout and the global dictionary URI. migratePaths runs
 * the preference pass first and the layout pass second, and each pass can also be called alone.
 * Replacement is case-sensitive and hits every occurrence, not just a prefix. With fromPath /old
 * and toPath /new, the value /old/x/old becomes /new/x/new.
 */
package app.assets

import com.quadarix.bobbleapp.BobbleApp
import keyboard.LayoutManager

/**
 * Rewrites stored file paths from one base path to another in preferences and keyboard layouts.
 */
object PathMigrator {

    fun migratePaths(fromPath: String, toPath: String) {
        migratePreferences(fromPath, toPath)
        migrateLayouts(fromPath, toPath)
    }

    fun migratePreferences(fromPath: String, toPath: String) {
        val appSettings = BobbleApp.getInstance().appSettings

        val customThemePath = appSettings.customThemePref.get("")
        // Blank values are skipped so nothing is written back for unset preferences.
        if (!customThemePath.isNullOrBlank()) {
            appSettings.customThemePref.set(customThemePath.replace(fromPath, toPath, false))
        }

        val customThemePathPath = appSettings.customThemePathPref.get("")
        if (!customThemePathPath.isNullOrBlank()) {
            appSettings.customThemePathPref.set(customThemePathPath.replace(fromPath, toPath, false))
        }

        val createThemeImagePath = appSettings.createThemeImagePathPref.get("")
        if (!createThemeImagePath.isNullOrBlank()) {
            appSettings.createThemeImagePathPref.set(createThemeImagePath.replace(fromPath, toPath, false))
        }
    }

    fun migrateLayouts(fromPath: String, toPath: String) {
        // onEach mutates each layout and returns the same list, which is then passed to
        // updateLayouts. A null list skips that update, but the dictionary URI and save below
        // still run.
        LayoutManager.instance.getLayouts()?.onEach { layout ->
            if (layout.dictionaryUri != null) {
                layout.dictionaryUri = layout.dictionaryUri.replace(fromPath, toPath, false)
            }
            if (layout.keywordEmojiMappingUri != null) {
                layout.keywordEmojiMappingUri = layout.keywordEmojiMappingUri.replace(fromPath, toPath, false)
            }
            if (layout.latinKeywordEmojiMappingUri != null) {
                layout.latinKeywordEmojiMappingUri = layout.latinKeywordEmojiMappingUri.replace(fromPath, toPath, false)
            }
            if (layout.transliterationRegexMappingUri != null) {
                layout.transliterationRegexMappingUri = layout.transliterationRegexMappingUri.replace(fromPath, toPath, false)
            }
            if (layout.transliterationMappingUri != null) {
                layout.transliterationMappingUri = layout.transliterationMappingUri.replace(fromPath, toPath, false)
            }
            if (layout.transliterationCharacterMappingUri != null) {
                layout.transliterationCharacterMappingUri = layout.transliterationCharacterMappingUri.replace(fromPath, toPath, false)
            }
            if (layout.wordPredictionModelResourcesFileUri != null) {
                layout.wordPredictionModelResourcesFileUri = layout.wordPredictionModelResourcesFileUri.replace(fromPath, toPath, false)
            }
            if (layout.combinedEmojiSuggestionModelResourcesFileUri != null) {
                layout.combinedEmojiSuggestionModelResourcesFileUri = layout.combinedEmojiSuggestionModelResourcesFileUri.replace(fromPath, toPath, false)
            }
            if (layout.emojiSuggestionModelResourcesFileUri != null) {
                layout.emojiSuggestionModelResourcesFileUri = layout.emojiSuggestionModelResourcesFileUri.replace(fromPath, toPath, false)
            }
        }?.let {
            LayoutManager.instance.updateLayouts(it)
        }

        // The global dictionary URI is stored apart from the layouts, so it is rewritten
        // separately.
        val dictionaryUri = LayoutManager.instance.getDictionaryUri()
        if (dictionaryUri != null) {
            LayoutManager.instance.setDictionaryUri(dictionaryUri.replace(fromPath, toPath, false))
        }
        // save runs unconditionally and persists whatever LayoutManager holds after the updates
        // above.
        LayoutManager.instance.save()
    }
}
