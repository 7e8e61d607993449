/*
 * Shows a horizontal, paged list of content suggestions for the current input text. A query goes
 * into searchQuery, is debounced, and viewModel turns it into a paging flow. Each page from that
 * flow is submitted to a ContentListAdapter, which is wrapped with a load-state header and footer.
 * populateContentSuggestionView must be called first: it builds the adapter, starts collection and
 * fetches the current head, and that fetch sends the first query. A content click blocks further
 * queries until an empty one arrives, and analytics events record what was requested and which
 * content types were shown.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.lanvodex.sdk.LanvoDexSDK
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk
import app.content.ContentRenderer
import metadata.ContentMetadata
import suggestions.ui.ContentListAdapter
import suggestions.ui.ContentLoadStateAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import config.ContentSuggestionConfig
import events.ContentSuggestionEvents
import listener.ContentShareListener
import databinding.ContentSuggestionViewBinding

class ContentSuggestionView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private var binding: ContentSuggestionViewBinding? = null

    private var adapter: ContentListAdapter? = null

    private var shareListener: ContentShareListener? = null

    /**
     * Passed to each adapter built by populateContentSuggestionView and disposed in
     * onDetachedFromWindow.
     */
    private var contentRenderer: ContentRenderer = ContentCoreSDK.newContentRenderingInstance()

    private val metadata = ContentMetadata()

    private val searchQuery = MutableStateFlow("")

    private var bobbleHead: BobbleHead? = null

    /**
     * Main.immediate runs collection on the main thread without redispatching when already there;
     * cancelled on detach.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    private var actionPerformedFrom = ""

    private var screenName = "kb_home"

    private var variant = "icon_or_poptext_tap"

    private var popTextVisible = false // whether pop text is visible; passed along with suggestion requests

    private var suppressQueryUpdate = false // set after a content click; queries are ignored until an empty one arrives

    private val visibleContentLimit = ContentSuggestionConfig.visibleContentLimit

    /**
     * Shared with the adapter; logSuggestionsSummary only checks whether a content name is present
     * as a key.
     */
    private val shownContents = LinkedHashMap<String, Int>()

    /**
     * Built through ViewModelInitializer on first access, which happens inside contentFlow's
     * mapLatest after the first debounced query.
     */
    private val viewModel by lazy(ViewModelInitializer)

    init {
        binding = ContentSuggestionViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Setting the same query twice emits nothing, because searchQuery is a StateFlow. After the
     * debounce, mapLatest cancels an unfinished request when a newer query arrives, and each
     * result is a paging flow rather than items.
     */
    private val contentFlow = searchQuery
        .debounce(ContentSuggestionConfig.searchDebounceTime)
        .mapLatest {
            // Keeps metadata in step with the query actually requested, overwriting the text set
            // in populateContentSuggestionView.
            metadata.inputText = it
            viewModel.getWeldeLin(
                it,
                PopTextSdk.getCurrentSelectedPopTextId(),
                visibleContentLimit,
                getBobbleHead(),
                isPopTextVisible()
            )
        }

    private fun onHeadLoaded(query: String?, isPopTextVisible: Boolean, head: BobbleHead?) {
        bobbleHead = head
        applyQuery(query.orEmpty(), isPopTextVisible)
    }

    /**
     * On failure bobbleHead keeps its previous value, and the query is still applied so
     * suggestions load without a head.
     */
    private fun onHeadError(query: String?, isPopTextVisible: Boolean) {
        applyQuery(query.orEmpty(), isPopTextVisible)
    }

    private fun onLoadStateChanged(loadState: CombinedLoadStates) {
        val refreshState = loadState.refresh
        // Example: a finished refresh with 0 items hides the list, while a Loading or Error
        // refresh leaves it visible so the header can show that state.
        val isEmpty = refreshState is LoadState.NotLoading && adapter?.itemCount == 0
        binding?.list?.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    /**
     * Registers a LoadStateAdapterBinder on this adapter and returns header, this adapter and
     * footer concatenated in that order.
     */
    private fun <T : Any, V : RecyclerView.ViewHolder> PagingDataAdapter<T, V>.withLoadStateHeaderAndFooter(header: LoadStateAdapter<*>, footer: LoadStateAdapter<*>): ConcatAdapter {
        addLoadStateListener(LoadStateAdapterBinder(header, footer))
        return ConcatAdapter(header, this, footer)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adapter = null
        binding = null
        scope.cancel()
        contentRenderer.dispose()
    }

    /**
     * Each boolean is true when shownContents has a key equal to that SDK's content name.
     */
    fun logSuggestionsSummary() {
        ContentSuggestionEvents.logSuggestionsSummary(
            screenName,
            metadata.contentId,
            actionPerformedFrom,
            shownContents.containsKey(PopTextSdk.getContentName()),
            shownContents.containsKey(BigmojiSDK.getContentName()),
            shownContents.containsKey(BobbleStaticContentSDK.getCodeName()),
            shownContents.containsKey(LanvoDexSDK.getContentName()),
            variant
        )
    }

    fun applyQuery(query: String?, isPopTextVisible: Boolean) {
        // Example: after a click sets the flag, applyQuery("cat") is dropped and applyQuery("")
        // clears the flag but is dropped too. The next applyQuery("cat") then goes through, and
        // popTextVisible is not updated while suppressed.
        if (suppressQueryUpdate) {
            if (query.isNullOrEmpty()) suppressQueryUpdate = false
            return
        }

        setSearchQuery(query ?: "")
        popTextVisible = isPopTextVisible
    }

    fun populateContentSuggestionView(inputText: String?, supportedMime: Array<String>?, from: String, isPopTextVisible: Boolean, variant: String = "icon_or_poptext_tap", screenName: String = "kb_home") {
        this.screenName = screenName
        this.variant = variant
        metadata.inputText = inputText
        // A null mime array becomes an empty list.
        metadata.supportedMimeTypes = supportedMime?.toList().orEmpty()
        adapter = ContentListAdapter(contentRenderer, metadata, shownContents) {
            // Failed results are ignored; on success queries are suppressed before the share URI
            // reaches the listener, if one is set.
            if (it.isSuccess) {
                val data = it.getOrThrow()
                suppressQueryUpdate = true
                shareListener?.onContentClick(data.shareUri)
            }
        }

        binding?.list?.itemAnimator = null
        binding?.list?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Both retry actions retry the same adapter; LoadStateAdapterBinder gives the header the
        // refresh state and the footer the append state.
        val header = ContentLoadStateAdapter {
            adapter?.retry()
        }
        val footer = ContentLoadStateAdapter {
            adapter?.retry()
        }
        binding?.list?.adapter = adapter?.let {
            it.addLoadStateListener(LoadStateAdapterBinder(header, footer))
            ConcatAdapter(header, it, footer)
        }

        // A second listener, separate from the binder, toggles list visibility.
        adapter?.addLoadStateListener {
            onLoadStateChanged(it)
        }

        // The head is fetched on the content scheduler, and both success and failure feed
        // inputText into applyQuery, which starts the first search.
        BobbleHeadSDK.headManager
            .getCurrentHead()
            .subscribeOn(BobbleSchedulers.content())
            .doOnSuccess { onHeadLoaded(inputText, isPopTextVisible, it) }
            .doOnError { onHeadError(inputText, isPopTextVisible) }
            .subscribe()

        scope.launch {
            // collectLatest drops the previous paging flow's collection as soon as a new query
            // produces one.
            contentFlow.collectLatest { pagingFlow ->
                pagingFlow.collectLatest { adapter?.submitData(it) }
            }
        }

        actionPerformedFrom = from
        popTextVisible = isPopTextVisible
        // A null input is logged as an empty string.
        ContentSuggestionEvents.logSuggestionsRequested(screenName, inputText ?: "", from, variant)

    }

    fun getBobbleHead(): BobbleHead? {
        return bobbleHead
    }

    fun isPopTextVisible(): Boolean = popTextVisible

    fun setActionPerformedFrom(from: String) {
        actionPerformedFrom = from
    }

    fun setBobbleHead(head: BobbleHead?) {
        bobbleHead = head
    }

    fun setContentShareListener(listener: ContentShareListener) {
        shareListener = listener
    }

    fun setPopTextVisible(isPopTextVisible: Boolean) {
        popTextVisible = isPopTextVisible
    }

    private fun setSearchQuery(query: String) {
        searchQuery.value = query
    }

}
