/*
 * Lists sticker packs in a scrolling list with paging and search. When its view is created it
 * shows the cached packs, then, if online, fetches page 0 and adds a scroll listener that fetches
 * the next page of 10 once the last row is visible, until a page comes back empty. Pages fetched
 * without a query are also kept in allPacks, so clearing the search restores them and paging
 * resumes after the last browsed page. Download clicks and bus events update the adapter rows. The
 * bus subscription starts in onCreate, and both disposable groups are disposed in onDestroy.
 */
package store;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.content.TordaRix;
import app.content.adapter.StorePacksAdapter;
import app.content3.RxBusHolder;

import com.quadarix.bobblesdk.content.ui.R;
import com.quadarix.bobblesdk.content.ui.activities.BobbleStoreActivity;
import com.quadarix.bobblesdk.content.ui.utils.WrapContentLinearLayoutManager;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.ContextUtils;
import com.quadarix.bobblesdk.core.utils.GeneralUtils;
import com.quadarix.bobblesdk.core.utils.NetworkUtil;
import com.quadarix.bobblesdk.core.views.BobbleErrorView;
import com.quadarix.bobblesdk.core.views.CommonEmptyRecyclerView;
import com.quadarix.bobblesdk.core.views.ThemedProgressBar;

import events.StickerPackEvent;

import io.reactivex.CompletableObserver;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import repository.StickerRepository;
import repository.StickerRepositoryImpl;

import stickers.analytics.StickerPackAnalytics;

public class StoreContentFragment extends Fragment implements StorePacksAdapter.Listener {

    private StorePacksAdapter adapter;
    private Context context;
    private CommonEmptyRecyclerView recyclerView;
    private BobbleErrorView errorView;
    private BobbleStoreActivity activity;
    private ThemedProgressBar progressBar;
    /**
     * The cached packs shown before any network page arrives.
     */
    private List<TordaRix> packs;
    /**
     * Page field: -1 until the first non-empty response, so the first fetch asks for page + 1 = 0.
     * Each non-empty response adds one.
     */
    private int page = -1;
    /**
     * An empty query means browsing. source is the screen name passed to the search, click and
     * download analytics.
     */
    private String query = "", source;
    private LinearLayoutManager layoutManager;
    /**
     * isLoading blocks overlapping scroll fetches. isLastPage is set by an empty response after
     * page 0 and stops the scroll listener.
     */
    private boolean isLoading, isLastPage;
    /**
     * Holds the cached and paged fetches. A search clears it so responses for an older query are
     * dropped.
     */
    private final CompositeDisposable fetchDisposables = new CompositeDisposable();
    /**
     * Holds the bus subscription and the downloads. Searches do not clear it, so a download goes
     * on across query changes.
     */
    private final CompositeDisposable eventDisposables = new CompositeDisposable();
    private StickerRepository repository = new StickerRepositoryImpl();
    /**
     * Every page fetched while the query was empty, in the order it arrived.
     */
    private final List<TordaRix> allPacks = new ArrayList<>();
    // last page loaded without a search query
    private int pageIndex = -1;
    /**
     * A search call cancels pending fetches and always proceeds. A browsing call is dropped while
     * another fetch is marked loading. On success the requested page is not written back; the
     * field is incremented instead. For example, page -1 becomes 0 after loadPacks(0) returns 10
     * packs, and the next scroll asks for page 1.
     */
    private void loadPacks(final int page, final boolean searching) {
        // Only the first page shows the full-screen progress bar and hides an earlier error.
        if (page == 0) {
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }
        if (searching) {
            fetchDisposables.clear();
        }else if (isLoading) {
            return;
        }
        showLoadingFooter();
        isLoading = true;


        // Stays null when the fragment is not attached, and is passed to the repository as is.
        String deviceLocale = null;
        if (context != null) {
            deviceLocale = ContextUtils.INSTANCE.getLocale(context).toString();
        }

        repository.fetchPacks(page, 10, query, deviceLocale).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<TordaRix>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        fetchDisposables.add(d);
                    }

                    @Override
                    public void onSuccess(List<TordaRix> contentPacks) {
                        hideLoading();
                        // query is read when the response arrives. setSearchQuery clears
                        // fetchDisposables first, so a response from before a query change never
                        // gets here. pageIndex counts every browsing response, including empty
                        // ones.
                        if (query.isEmpty()) {
                            allPacks.addAll(contentPacks);
                            pageIndex++;
                        }
                        if (contentPacks.size() == 0) {
                            if (page == 0) {
                                // An empty page 0 shows the error. An empty later page only marks
                                // the end of paging.
                                showError(R.string.no_sticker_found);
                            } else {
                                isLastPage = true;
                            }
                        } else {
                            // Qualified because the parameter page hides the field; this raises
                            // the field.
                            StoreContentFragment.this.page++;
                            adapter.addPacks(contentPacks);
                        }
                        progressBar.setVisibility(View.GONE);
                        // Reset only after showError above, which does nothing unless isLoading is
                        // still true.
                        isLoading = false;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        BLog.printStackTrace(throwable);
                        progressBar.setVisibility(View.GONE);
                        // Called before isLoading is reset for the same reason as in onSuccess.
                        showError(R.string.server_error_message);
                        isLoading = false;
                    }
                });
    }

    public void hideLoading() {
        if (adapter != null) {
            adapter.hideRefreshProgress();
        }
    }

    // to shwo loading more, ie when you reach the bottom
    public void showLoadingFooter() {
        // isAdded keeps the footer from being shown after the fragment has left its activity.
        if (adapter != null && isAdded()) {
            adapter.showLoading();
        }
    }

    /**
     * Acts only while a fetch is marked loading. An empty adapter gets the resId empty state;
     * otherwise a server error toast is shown whatever resId was passed.
     */
    public void showError(final int resId) {
        if(adapter!=null && isAdded() && isLoading) {
            adapter.hideRefreshProgress();
            if (adapter.getItemCount() == 0) {
                showEmptyState(resId);
            }else {
                GeneralUtils.showToast(activity, getString(R.string.server_error_message));
            }
        }
    }

    /**
     * Requires onCreateView to have run, since adapter, progressBar and errorView are used without
     * null checks. An empty query refills the list from allPacks and goes on from pageIndex: after
     * three browsing responses pageIndex is 2, so page 3 is fetched. A new query restarts at page
     * 0. Both paths fetch with searching true, which cancels pending fetches.
     */
    public void setSearchQuery(final String query, String sourceScreen) {
        this.query = query;
        this.source = sourceScreen;
        adapter.clear();
        if (query.isEmpty()) {
            adapter.addPacks(allPacks);
            page = pageIndex;
            isLastPage = false;
            fetchDisposables.clear();
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        } else {
            page = -1;
            isLastPage = false;
            StickerPackAnalytics.instance.logSearched(query, sourceScreen);
        }
        loadPacks(page + 1, true);
    }

    @Override
    public void onBannerClick(TordaRix pack, int position) {
        BobbleStoreActivity activity = (BobbleStoreActivity) getActivity();
        // Passes both the adapter position found by pack id and the position reported by the
        // click.
        activity.openPackDetails(pack, adapter.getPositionOf(pack.getId()), position);
        StickerPackAnalytics.instance.logBannerClicked(pack.getId(), query, source);
    }

    @Override
    public void onDownloadClick(@org.jetbrains.annotations.NotNull TordaRix pack, int position) {
        // The download starts first. DOWNLOADING is then broadcast at once, so onEvent marks the
        // row as in progress before the download finishes.
        downloadPack(pack,position);
        RxBusHolder.instance.getBus().send(new StickerPackEvent(false, pack.getId(), StickerPackEvent.DOWNLOADING,position));
    }

    @Override
    public void onBannerDisplayed(int position) {
        StickerPackAnalytics.instance.logBannerDisplayed(position, query, source);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Kept for the locale lookup in loadPacks and for error toasts.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BobbleStoreActivity) getActivity();
        // Subscribed in onCreate rather than with the view, so events are received until
        // onDestroy. onEvent ignores them while no adapter exists.
        eventDisposables.add(RxBusHolder.instance.getBus().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onEvent));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_bobble_content_banner_menu, container, false);
        recyclerView = view.findViewById(R.id.recyclerView_store);
        errorView = view.findViewById(R.id.error_view);
        progressBar = view.findViewById(R.id.progress_bar);

        adapter = new StorePacksAdapter(getActivity(), this);
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(wrapContentLinearLayoutManager);
        recyclerView.setAdapter(adapter);
        // Read back as a LinearLayoutManager for the last-visible-row check in the scroll
        // listener.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // Cached packs come first, and the online check waits for them. If the cache fails, the
        // error is only logged, and neither the first page nor the scroll listener is set up.
        repository.fetchCachedPacks(null).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<TordaRix>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        fetchDisposables.add(d);
                    }

                    @Override
                    public void onSuccess(List<TordaRix> contentPacks) {
                        packs = contentPacks;
                        adapter.setPacks(packs);
                        if (NetworkUtil.isInternetConnected(activity)) {
                            loadPacks(0, false);
                            // Added only when online at the moment the cache arrives.
                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);
                                    // load the next page once the last item is visible
                                    if (layoutManager.getItemCount() == layoutManager.findLastVisibleItemPosition() + 1
                                            && !isLoading
                                            && !isLastPage) {
                                        // For example, with 10 rows and row 9 the last visible
                                        // one, 9 + 1 == 10 starts the next page. post runs the
                                        // load after the scroll callback returns.
                                        recyclerView.post(this::loadNextPage);
                                    }
                                }

                                private void loadNextPage() {
                                    // Reads the page field when it runs, so it continues from the
                                    // last non-empty page.
                                    loadPacks(page + 1, false);
                                }
                            });
                        } else {
                            showEmptyState(R.string.no_internet);
                            // An offline search is also reported to the hosting activity.
                            if (!query.isEmpty()) {
                                activity.onNoInternetDuringSearch();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        BLog.printStackTrace(throwable);
                    }
                });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fetchDisposables.dispose();
        eventDisposables.dispose();
        if (adapter != null) {
            adapter.selfDestroy();
        }
    }

    /**
     * On completion the pack and a DOWNLOADED event are sent on the bus, and the adapter is also
     * updated directly. The same event then comes back through onEvent, which updates the row
     * again and logs the download. The subscription goes in eventDisposables so searches do not
     * cancel it.
     */
    private void downloadPack(final TordaRix pack, final int pos) {
            repository.downloadPack(pack).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
                @Override
                public void onComplete() {
                    RxBusHolder.instance.getBus().send(pack);
                    // When the download has actually completed we will send a completed notification
                    StickerPackEvent event = new StickerPackEvent(true, pack.getId(), StickerPackEvent.DOWNLOADED,pos);
                    RxBusHolder.instance.getBus().send(event);
                    adapter.markPackDownloaded(pack);
                    adapter.updateState(event);
                }

                @Override
                public void onError(Throwable ex) {
                    BLog.printStackTrace(ex);
                    GeneralUtils.showToast(context, getString(R.string.some_error_occured));
                }

                @Override
                public void onSubscribe(Disposable d) {
                    eventDisposables.add(d);
                }
            });
    }

    /**
     * Ignored before the view exists and while detached. Every StickerPackEvent updates the
     * adapter, and only DOWNLOADED ones are logged to analytics.
     */
    private void onEvent(final Object event) {
        if (adapter == null) {
            return;
        }
        if (isAdded()) {
            if (event instanceof StickerPackEvent && adapter != null) {
                StickerPackEvent packEvent = (StickerPackEvent) event;
                adapter.updateState((StickerPackEvent) event);
                if (packEvent.getStatus() == StickerPackEvent.DOWNLOADED) {
                    StickerPackAnalytics.instance.logPackDownloaded(packEvent.getPackId(), query, source);
                }
            }
        }
    }

    /**
     * Unlike showError, this sets the empty state with no loading or item count check.
     */
    private void showEmptyState(int resId) {
        errorView.setTitleText(resId);
        recyclerView.setEmptyView(errorView);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public View getErrorView() {
        return errorView;
    }
}
