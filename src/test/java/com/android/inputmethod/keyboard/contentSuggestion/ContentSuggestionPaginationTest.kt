/*
 * Checks ContentSuggestionPagination by logging every callback as a string in calls and comparing
 * the whole sequence. Each test sets the resetRtHeadBanner and migrateIfUpgraded settings, starts
 * pagination, and pages forward with loadNextPage. Pagination starts from API suggestions and, for
 * the drawer, maps of stored stickers and animations keyed by id. The expected strings show which
 * ids each page renders and which it hands to loadContentDataFromGivenIds. isPageLimitReached,
 * pageNumber and isFirstPage are checked at the end.
 */
package com.android.inputmethod.keyboard.contentSuggestion

import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.api.ApiContentSuggestion
import com.quadarix.bobbleapp.database.AnimationRecord
import com.quadarix.bobbleapp.database.StickerItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The keyboard's content suggestions are paged, stored items first, with the page sizes of
 * the preferences; ids not stored are reported for loading.
 */
@RunWith(RobolectricTestRunner::class)
class ContentSuggestionPaginationTest {

    /**
     * Callback log in call order; the expectations depend on order as well as content.
     */
    private val calls = mutableListOf<String>()

    private val callbacks = object : ContentSuggestionPagination.ContentSuggestionCallbacks {
        override fun showLoadingView() {
            calls.add("loading")
        }

        override fun hideLoadingView() {
            calls.add("loaded")
        }

        override fun showWeldeLin(page: Int, list: List<StickerItem>, stickerList: List<AnimationRecord>, otherSuggestions: List<ApiContentSuggestion>) {
            // Flattens each list to its ids so a page compares as one string, for example "page 1:
            // stickers [5] animations [] others []".
            calls.add("page $page: stickers ${list.map { it.stickerId }} animations ${stickerList.map { it.id }} others ${otherSuggestions.map { it.id }}")
        }

        override fun loadContentDataFromGivenIds(stickerIds: String, bobbleAnimationIds: String, buggyItemsIds: String) {
            // The ids arrive as joined strings and are logged as given, so an expected "9,10" also
            // checks the separator.
            calls.add("load stickers [$stickerIds] animations [$bobbleAnimationIds] buggy [$buggyItemsIds]")
        }
    }

    @After
    fun restoreSizes() {
        // Sets both settings back to 5 and 15, so sizes set by one test are not left for the next.
        BobbleApp.getInstance().appSettings.resetRtHeadBanner().set(5)
        BobbleApp.getInstance().appSettings.migrateIfUpgraded().set(15)
    }

    /**
     * Builds an API suggestion with the given type, id and data; data is an empty string unless
     * given.
     */
    private fun suggestion(type: String, id: Long, data: String = "") = ApiContentSuggestion().apply {
        this.type = type
        this.id = id
        this.data = data
    }

    private fun sticker(id: Long) = StickerItem().apply { stickerId = id }

    private fun animation(id: Long) = AnimationRecord().apply { this.id = id }

    @Test
    fun storedItemsComeFirstThenEachPageReportsTheIdsToLoad() {
        BobbleApp.getInstance().appSettings.resetRtHeadBanner().set(3)
        BobbleApp.getInstance().appSettings.migrateIfUpgraded().set(4)
        val pagination = ContentSuggestionPagination(callbacks)
        // Stickers 1 and 5 and animation 2 are stored below; sticker 3, buggy 6 and animation 7
        // are not, so those are the ids expected in the load calls.
        val api = listOf(
            suggestion("sticker", 1), suggestion("bobbleAnimation", 2), suggestion("gif", 4, "{\"id\":4}"),
            suggestion("sticker", 3), suggestion("sticker", 5), suggestion("buggyContent", 6), suggestion("bobbleAnimation", 7)
        )

        pagination.startPaginationForSuggestionDrawer(api, hashMapOf(1L to sticker(1), 5L to sticker(5)), hashMapOf(2L to animation(2)))
        pagination.loadNextPage()
        pagination.loadNextPage()
        pagination.loadNextPage()

        // Page 0 renders 1, 2 and 4. Page 1 renders stored sticker 5 and asks for 3 and 6. Page 2
        // renders nothing and asks for 7. "loading" comes before page 0, and "loaded" comes just
        // before page 2.
        assertEquals(listOf(
            "loading",
            "page 0: stickers [1] animations [2] others [4]",
            "page 1: stickers [5] animations [] others []",
            "load stickers [3] animations [] buggy [6]",
            "loaded",
            "page 2: stickers [] animations [] others []",
            "load stickers [] animations [7] buggy []"
        ), calls)
        assertTrue(pagination.isPageLimitReached)
        // Only three page entries are logged, so the third loadNextPage adds no page and
        // pageNumber stays at 2.
        assertEquals(2, pagination.pageNumber)
    }

    @Test
    fun entriesOfOtherTypesAreUsedUpSoTheLastPageEndsLoading() {
        BobbleApp.getInstance().appSettings.resetRtHeadBanner().set(1)
        val pagination = ContentSuggestionPagination(callbacks)

        // Three gifs with the setting at 1: the start and two loadNextPage calls take one each,
        // after which the limit is reached and "loaded" has been sent.
        pagination.startPaginationForSuggestionDrawer(listOf(suggestion("gif", 1, "{}"), suggestion("gif", 2, "{}"), suggestion("gif", 3, "{}")), hashMapOf(), hashMapOf())
        pagination.loadNextPage()
        pagination.loadNextPage()

        assertTrue(pagination.isPageLimitReached)
        assertTrue(calls.contains("loaded"))
    }

    @Test
    fun buggyItemsShownOnTheFirstPageAreNotLoadedAgain() {
        BobbleApp.getInstance().appSettings.resetRtHeadBanner().set(2)
        val pagination = ContentSuggestionPagination(callbacks)

        // Entry 9 has no data while 8 and 10 have {}; only 8 is rendered on page 0, and the next
        // page asks for 9 and 10 together.
        pagination.startPaginationForBuggyItems(listOf(suggestion("buggyContent", 8, "{}"), suggestion("buggyContent", 9), suggestion("buggyContent", 10, "{}")))

        assertEquals(listOf("loading", "page 0: stickers [] animations [] others [8]"), calls)
        assertTrue(pagination.isFirstPage)
        assertFalse(pagination.isPageLimitReached)
        pagination.loadNextPage()
        assertEquals("load stickers [] animations [] buggy [9,10]", calls.last())
    }
}
