/*
 * Runs BigmojiSuggestionsHelper against a local AppServer that serves files written into a
 * temporary folder, so the asset and suggestions paths answer with fixed content. setUp resets the
 * state the singleton helper reads: the default emojis in EmojiStickerPrefs,
 * BobbleInputService.emojiMappings and the helper's own items. The first test feeds typed text,
 * waits for the emoji items, then asks for suggestions and checks the downloaded files and the
 * ContentCache entries. The second checks that emoji extraction keeps modifier, joiner and flag
 * sequences whole.
 */
package com.android.inputmethod.keyboard.emoji

import app.contacts.ContentCache
import app.prefs.EmojiStickerPrefs
import appserver.AppServer
import com.quadarix.bobbleapp.TestServer.waitFor
import com.quadarix.bobbleapp.database.AnimationRecord
import com.quadarix.bobbleapp.database.StickerItem
import com.quadarix.bobbleapp.services.BobbleInputService
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The big-emoji strip is built from the typed emojis and their mapped emojis, then the
 * server's sticker and animation suggestions for them are downloaded and appended.
 */
@RunWith(RobolectricTestRunner::class)
class BigmojiSuggestionsTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Folder the server serves from; serve writes files under it.
     */
    private lateinit var data: File

    @Before
    fun setUp() {
        data = folder.newFolder()
        // Started before each test and stopped in tearDown, so each test gets a server over its
        // own folder.
        AppServer.start(data)
        // Clears the prefs and sets exactly two default emojis, which the first test expects after
        // the typed and mapped ones.
        EmojiStickerPrefs.getInstance().editor.clear().putString("defaultEmojis", """["👍","❤"]""").commit()
        BobbleInputService.emojiMappings.clear()
        BigmojiSuggestionsHelper.getInstance().clear()
    }

    @After
    fun tearDown() {
        AppServer.stop()
        BobbleInputService.emojiMappings.clear()
    }

    /**
     * Writes text at a path relative to the served folder, creating parent folders, so the server
     * answers that path with it.
     */
    private fun serve(path: String, text: String) = File(data, path).apply { parentFile!!.mkdirs() }.writeText(text)

    /**
     * Current value of the helper's LiveData, or an empty list before any value is posted; each
     * item pairs an emoji label with its content.
     */
    private fun items() = BigmojiSuggestionsHelper.getInstance().allItemsAsLiveData.value.orEmpty()

    @Test
    fun typedEmojisAndTheirMappedOnesAreRenderedThenSuggestionsAppended() {
        // 🥳 mapped alongside 🎉 is expected to follow 🎉 in the strip.
        BobbleInputService.emojiMappings["party"] = mutableListOf("🥳", "🎉")
        serve("otf/11.webp", "sticker")
        serve("otf/12.webm", "animation")
        // The payload holds a sticker, an animation and a gif; of the sticker URLs only 11.webp is
        // served, along with the animation's webm.
        serve("v4/bobbleWeldeLin/getSuggestionsInfo", """{"weldeLin":[
            {"type":"sticker","contentId":11,"data":{"stickerId":11,"stickerCharacter":3,
              "stickerImageWithTextURL":{"HDPI":{"webp":"${CDN}otf/11-hdpi.webp"},"XHDPI":{"webp":"${CDN}otf/11.webp"}}}},
            {"type":"bobbleAnimation","contentId":12,"data":{"bobbleAnimationId":12,"bobbleAnimationShareWatermark":"${CDN}wm.png",
              "bobbleAnimationInfo":{"animation_foreground_character":{"fileURL":"${CDN}otf/12.webm"}}}},
            {"type":"gif","contentId":13}],
            "stickerCharacters":[{"id":3,"name":"Bob"}],"textStyles":[{"id":5,"fontName":"Round"}]}""")
        val helper = BigmojiSuggestionsHelper.getInstance()

        // Returns the typed emojis with the last typed first: 🎉 then 😀.
        assertEquals(listOf("🎉", "😀"), helper.setEmojiDataNew(1, "hi 😀 there 🎉", true, null))

        // Items arrive asynchronously; waitFor polls until all five are present.
        waitFor { items().size == 5 }
        // The last emoji typed first, with the emojis mapped with it and the defaults after.
        assertEquals(listOf("🎉", "🥳", "👍", "❤", "😀"), items().map { it.first })
        // Every emoji item is expected to have been rendered to a file that exists.
        assertTrue(items().all { it.second is File && (it.second as File).isFile })
        // Reading the mapping leaves it unchanged.
        assertEquals(listOf("🎉", "🥳"), BobbleInputService.emojiMappings["party"])

        helper.getStickerSuggestionForEmojisInInputText()

        // Only the sticker and the animation are appended, each with an empty label; the gif adds
        // no item.
        waitFor { items().size == 7 }
        assertTrue(items().drop(5).all { it.first == "" })
        val sticker = items().map { it.second }.filterIsInstance<StickerItem>().single()
        assertEquals(11L, sticker.stickerId)
        assertEquals(3L, sticker.characterId)
        assertTrue(sticker.isOnTheFly)
        val animation = items().map { it.second }.filterIsInstance<AnimationRecord>().single()
        assertEquals(12L, animation.id)
        // The animation is saved under resources/content_suggestion_otf with an onTheFly file name
        // and holds the served bytes.
        assertTrue(animation.filePath.endsWith("/resources/content_suggestion_otf/bobbleAnimation12_onTheFly.webm"))
        assertEquals("animation", File(animation.filePath).readText())
        assertEquals("${CDN}wm.png", animation.shareWatermark)
        assertTrue(helper.isForGifSticker)
        val cache = ContentCache.getInstance()
        // Sticker 11 is cached under a file name built from its id and character id 3.
        assertEquals("sticker11_3_onTheFly.webp", cache.stickerFileNames[11L])
        // Characters and text styles are waited for separately from the items; the payload's
        // character is expected to be stored disabled.
        waitFor { cache.characters[3L] != null && cache.textStyles[5L] != null }
        assertFalse(cache.characters[3L]!!.isEnabled)
        assertEquals("Round", cache.textStyles[5L]!!.fontName)
    }

    @Test
    fun emojisAreExtractedWithTheirJoinedParts() {
        // Mixes plain letters with a skin-tone modifier, a zero-width-joiner family, a
        // regional-indicator flag and a heart with a variation selector.
        val text = "a👍🏽b👨‍👩‍👧 🇮🇳❤️x"
        assertEquals(listOf("👍🏽", "👨‍👩‍👧", "🇮🇳", "❤️"),
            com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils.extractEmojisFromText(text))
        val helper = BigmojiSuggestionsHelper.getInstance()
        helper.setEmojiDataNew(1, text, false, null)
        // The same emojis in the same order match the last input; the reversed order does not.
        assertTrue(helper.checkIfEmojiListFromLastInputMatchesEmojiListFromNewInput("👍🏽👨‍👩‍👧🇮🇳❤️"))
        assertFalse(helper.checkIfEmojiListFromLastInputMatchesEmojiListFromNewInput("❤️🇮🇳👨‍👩‍👧👍🏽"))
    }

    companion object {
        private const val CDN = "https://assets.cdn.example/"
    }
}
