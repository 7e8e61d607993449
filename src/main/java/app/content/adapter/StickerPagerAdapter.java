/*
 * Feeds a ViewPager of sticker pages. Position 0 shows recent stickers, or an empty-state error
 * view when there are none. Each later position inflates a page, fetches that category's stickers
 * from the repository, and on success installs a ContentGridAdapter into the page's RecyclerView;
 * on failure it shows a retry error view. Built grids are kept in pages and Rx subscriptions in
 * per-position CompositeDisposables, and destroyItem or destroy releases both. selectPosition and
 * setVisible together decide when a grid is told it is ready. The class also supplies tab icons
 * for PagerSlidingTabStrip and marks a pack visited when its red dot is removed.
 */
package app.content.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.quadarix.bobblesdk.content.ui.R;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers;
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.ContextUtils;
import com.quadarix.bobblesdk.core.utils.GeneralUtils;
import com.quadarix.bobblesdk.core.utils.It;
import com.quadarix.bobblesdk.core.utils.NetworkUtil;
import com.quadarix.bobblesdk.core.utils.ThemeUtil;
import com.quadarix.bobblesdk.core.utils.ViewUtil;
import com.quadarix.bobblesdk.core.views.BobbleErrorView;
import com.quadarix.bobblesdk.core.views.CommonEmptyRecyclerView;
import com.quadarix.bobblesdk.core.views.PagerSlidingTabStrip;
import com.quadarix.bobblesdk.core.views.ThemedProgressBar;

import app.content.ContentItem;
import app.content.TordaRix;
import app.content.ContentRenderer;
import app.ui.ContentItemFactory;
import counters.ContentCounters;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import metadata.ContentMetadata;
import repository.StickerRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pager position 0 is the recent-stickers tab, and position p >= 1 shows categories[p - 1]. The
 * pages and disposables maps and isCurrent use pager positions; the locked items and their pending
 * loads are kept by category index, one less.
 */
public class StickerPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.TabCustomViewProvider,
        PagerSlidingTabStrip.RedDotImageRemoveListener {


    /**
     * Settings read when pages, error views and tab icons are built; the same instance is handed
     * to every ContentGridAdapter and to the RecentStickerAdapter.
     */
    public static class PagerConfig {
        public boolean autoDownload = false;
        public boolean headEnabled = false;
        public int errorResource;
        public int emptyResource;
        /**
         * Default colors as ARGB ints: opaque green for primary, opaque black for background.
         */
        public int primaryColor = 0xFF00FF00;
        public int backgroundColor = 0xFF000000;
        public boolean showTitle = false;
        /**
         * The constructor multiplies this by four to cap recycled views of type 1 in the shared
         * pool; for example, 5 allows 20.
         */
        public int maxRecycled;
        /**
         * Defaults to an immutable empty list.
         */
        public List<String> tags = Collections.emptyList();
        public String screenName;
        /**
         * When null, loadLockedHead returns early and no page gets a locked item.
         */
        public ContentItemFactory headCache;
        public String keyword;
    }

    /**
     * Grid adapters keyed by pager position (1 and up). An entry is added only when a fetch
     * succeeds and is removed in destroyItem, so pages still loading or failed have none.
     */
    private final SparseArray<ContentGridAdapter> pages;
    /**
     * Attached only to grids for sticker id -2 in setupLayoutManager, so those pages reuse each
     * other's item views.
     */
    RecyclerView.RecycledViewPool recycledPool = new RecyclerView.RecycledViewPool();
    private final boolean enabled = true;
    private final Context context;
    /**
     * Id last reported through onSelectedPackChanged; null until the first report, and
     * getSelectedId maps null to -1.
     */
    private Integer selectedId;
    private final List<TordaRix> categories;
    private String query;
    private final ContentGridAdapter.ContentGridListener listener;
    private final String screenResolution;
    private final int itemWidth;
    private final ContentRenderer downloader;
    private final StickerRepository repository;
    private final ContentMetadata metadata;
    private final RecentStickerAdapter.RecentStickerListener recentListener;
    private RecentStickerAdapter recentAdapter;
    private final String locale;
    private final boolean recentEnabled;
    /**
     * Shuffled once in the constructor; tab placeholders pick from it by tab index modulo its
     * size.
     */
    private List<Integer> placeholderColors = new ArrayList<>();
    private List<ContentItem> recentStickers;
    /**
     * Starts at 1, the first category page, rather than at the recent tab.
     */
    private int currentPosition = 1;

    // Keyed by category index
    private final SparseArray<app.ui.ContentItem> lockedViews = new SparseArray<>();
    /**
     * In-flight canHandle checks for pinned locked items, disposed when the page is destroyed, the
     * item is removed or releaseAll runs.
     */
    private final SparseArray<Disposable> pendingLoads = new SparseArray<>();
    /**
     * Set only by setVisible; while false, selectPosition records the position but readies no page
     * and reports no pack change.
     */
    private boolean visible;
    private ViewGroup container;
    private final Boolean alwaysTrue = true;
    /**
     * One CompositeDisposable per pager position, created lazily by getDisposable. destroyItem
     * clears it so it can be reused when the page is rebuilt, while releaseAll disposes it.
     */
    private final SparseArray<CompositeDisposable> disposables = new SparseArray<>();
    private final PagerConfig config;
    /**
     * Total number of categories that require a user head; every locked item receives this value
     * as its position.
     */
    private int userHeadCount = 0;
    /**
     * May be null; loadStickers then treats locking as off.
     */
    private final HeadModule headModule = BobbleCoreSDK.getModule(HeadModule.class);
    int orientation;

    /**
     * Assignment order matters: check() reads context and categories, and the head count loop
     * reads categories, so both are set before those steps run.
     */
    public StickerPagerAdapter(Context context, StickerRepository repository, List<TordaRix> data,
                               ContentGridAdapter.ContentGridListener listener,
                               List<ContentItem> recentStickers, boolean recentEnabled,
                               RecentStickerAdapter.RecentStickerListener recentListener,
                               ContentMetadata metadata, ContentRenderer downloader, PagerConfig config) {
        this.repository = repository;
        pages = new SparseArray<>();
        this.config = config;
        categories = data;
        this.listener = listener;
        this.recentStickers = recentStickers;
        orientation = context.getResources().getConfiguration().orientation;
        this.recentListener = recentListener;
        this.context = context;
        screenResolution = ThemeUtil.getScreenResolution(context);
        // Computed once from the category count at construction; later updateCategory calls
        // replace entries but do not change the count.
        itemWidth = check();
        this.metadata = metadata;
        locale = ContextUtils.INSTANCE.getLocale(context).toString();
        this.recentEnabled = recentEnabled;
        try {
            // If the resource lookup throws, the initial empty list is kept.
            placeholderColors = GeneralUtils.getArrayInListFormat(context.getResources().getIntArray(R.array.bobble_core_placeholder_colors));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The shuffle changes which placeholder color each tab index gets for each adapter
        // instance.
        Collections.shuffle(placeholderColors);
        recycledPool.setMaxRecycledViews(1, this.config.maxRecycled * 4);

        // Counts categories that require a user head; for example, 3 such categories out of 10
        // give 3.
        for (TordaRix category : categories) {
            if (category.isRequireUserHead()) {
                userHeadCount++;
            }
        }
        this.downloader = downloader;
        init();
    }

    /**
     * Wired as the error view's retry action. It puts the view into its loading state and repeats
     * the same fetch with the original arguments, so a success hides the error and shows the grid.
     */
    private void retryLoad(BobbleErrorView errorView, int stickerId, int position, CommonEmptyRecyclerView recyclerView,
                           ThemedProgressBar themedProgressBar, boolean headEnabled, String query, ViewGroup container,
                           TordaRix model, View v) {
        errorView.setLoading();
        loadStickers(stickerId, position, recyclerView, themedProgressBar, errorView, headEnabled, query, container, model);
    }

    /**
     * Id -1 gets a fixed 2-column grid with one span per item. Id -2 uses the adapter's span count
     * and per-item span sizes and joins the shared recycled pool. Any other id gets the
     * adapter-driven spans without the shared pool. An exception is printed and leaves the
     * RecyclerView without a new layout manager.
     */
    private void setupLayoutManager(RecyclerView recyclerView, int size, int stickerId, String query,
                                    ContentGridAdapter stickerAdapter) {
        try {
            // Ids -1 and -2 get their own grid setup
            if (stickerId == -1 || stickerId == -2) {
                GridLayoutManager gridLayoutManager;
                if (stickerId == -1) {
                    gridLayoutManager = new GridLayoutManager(context, 2);
                } else {
                    gridLayoutManager = new GridLayoutManager(context, stickerAdapter.getSpanCount());
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return stickerAdapter.getSpanSize(position);

                        }
                    });
                    // Recycling children on detach returns these grids' item views to the shared
                    // pool when the layout manager is detached.
                    recyclerView.setRecycledViewPool(recycledPool);
                    gridLayoutManager.setRecycleChildrenOnDetach(true);
                }
                recyclerView.setLayoutManager(gridLayoutManager);
            } else {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, stickerAdapter.getSpanCount());
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return stickerAdapter.getSpanSize(position);
                    }
                });
                recyclerView.setLayoutManager(gridLayoutManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "locked_view" tag is what onItemRemoved uses to find and remove the view. Recording the
     * item under the category index lets destroyItem and releaseAll detach it.
     */
    private void addLockedView(app.ui.ContentItem field, ViewGroup container, int position) {
        View view = field.getOrCreateView(container);
        view.setTag("locked_view");
        container.addView(view);
        lockedViews.put(position, field);
    }

    /**
     * Hides the grid and shows the error view with a retry listener bound to the same arguments.
     * The title depends on connectivity at the moment of failure: a no-internet message when
     * offline, otherwise an unknown-error message.
     */
    private void showError(int stickerId, int position, CommonEmptyRecyclerView recyclerView,
                           ThemedProgressBar themedProgressBar, BobbleErrorView errorView, boolean headEnabled,
                           String query, ViewGroup container, TordaRix model) {
        errorView.setVisibility(View.VISIBLE);
        errorView.clearLoading();
        errorView.setRetryClickListener((v) ->
                retryLoad(errorView, stickerId, position, recyclerView, themedProgressBar, headEnabled, query, container, model, v));
        recyclerView.setVisibility(View.GONE);
        if (!NetworkUtil.isInternetConnected(context)) {
            errorView.setTitleText(R.string.bobble_content_error_no_internet);
        } else {
            errorView.setTitleText(R.string.bobble_content_error_unknown);
        }
        errorView.setSubtitleText(R.string.bobble_content_try_again_later);
    }

    /**
     * Adds at most one locked item to a category page after its stickers load. It returns early
     * unless the category requires a user head, config.headCache is set, and the cache yields an
     * item for this category id and index.
     */
    private void loadLockedHead(ViewGroup container, int position, TordaRix model) {
        if (!model.isRequireUserHead()) {
            return;
        }
        ContentItemFactory headCache = config.headCache;
        if (headCache == null) {
            return;
        }
        app.ui.ContentItem view = headCache.createExpandedItem(model.getId(), position);
        if (view == null) {
            return;
        }
        // Each locked item gets the total count of head-requiring categories, not its own index.
        view.setPosition(userHeadCount);
        view.setContext(context);
        view.setInjectorCallbacks(new app.ui.ContentItem.ItemCallbacks() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onContentReady();
                }
            }

            @Override
            public void onItemRemoved(app.ui.ContentItem item) {
                // Removal finds the view by its tag, cancels any pending canHandle check for this
                // category and detaches the item.
                container.removeView(container.findViewWithTag("locked_view"));
                Disposable disposable = pendingLoads.get(position);
                if (disposable != null) {
                    disposable.dispose();
                }
                view.onDetach();
            }
        });
        view.onViewAttached();
        // A pinned item runs canHandle on the io scheduler and is added on the main thread only if
        // it returns true. An unpinned item is checked inline and added at once.
        if (view.isPinned()) {
            // The Disposable is stored by category index, so destroyItem, onItemRemoved and
            // releaseAll can cancel the check.
            pendingLoads.put(position, Single.fromCallable(() -> view.canHandle())
                    .subscribeOn(BobbleSchedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(loaded -> showLockedWhenLoaded(view, container, position, loaded)));
        } else if (view.canHandle()) {
            addLockedView(view, container, position);
        }
    }

    /**
     * One page per category plus the recent tab; for example, 5 categories give positions 0 to 5.
     */
    @Override
    public int getCount() {
        return categories.size() + 1;
    }

    /**
     * instantiateItem returns the page view itself as the key object, so an identity check
     * suffices.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Calls onDestroy on every loaded grid, disposes every per-position composite and pending
     * locked check, and detaches every locked item. pendingLoads and lockedViews are emptied,
     * while pages and disposables keep their entries.
     */
    private void releaseAll() {
        for (int i = 0; i < pages.size(); i++) {
            final int position = pages.keyAt(i);
            final ContentGridAdapter page = pages.get(position);
            if (page != null) {
                page.onDestroy();
            }
        }
        int count = disposables.size();
        for (int i = 0; i < count; i++) {
            CompositeDisposable cd = disposables.valueAt(i);
            if (cd != null) {
                cd.dispose();
            }
        }
        for (int i = 0; i < pendingLoads.size(); i++) {
            Disposable d = pendingLoads.valueAt(i);
            if (d != null) {
                d.dispose();
            }
        }
        pendingLoads.clear();
        for (int i = 0; i < lockedViews.size(); i++) {
            app.ui.ContentItem item = lockedViews.valueAt(i);
            if (item != null) {
                item.onDetach();
            }
        }
        lockedViews.clear();

    }

    /**
     * Fetches one category page's stickers and shows either the grid or the retry error on the
     * main thread.
     */
    private void loadStickers(int stickerId, int position, CommonEmptyRecyclerView recyclerView,
                              ThemedProgressBar themedProgressBar, BobbleErrorView errorView,
                              boolean headEnabled, String query, ViewGroup container,
                              TordaRix model) {
        // Locking is requested only when the head module exists and reports enabled.
        boolean locked = headModule != null && headModule.isEnabled();
        repository.fetchStickers(stickerId, query, locked, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<ContentItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the subscription to the position's composite lets destroyItem
                        // cancel a fetch for a page that is swiped away.
                        getDisposable(position).add(d);
                    }

                    @Override
                    public void onSuccess(List<ContentItem> response) {
                        // Locked items are keyed by category index, hence position - 1; for
                        // example, pager position 3 uses categories[2].
                        loadLockedHead(container, position - 1, model);
                        try {
                            boolean b = config.headEnabled;
                            // Built with the adapter's current query field and config.headEnabled,
                            // rather than the query and headEnabled arguments of this method.
                            final ContentGridAdapter page = new ContentGridAdapter(
                                    context, listener, stickerId,
                                    StickerPagerAdapter.this.query,
                                    config,
                                    position - 1,
                                    b, downloader, metadata);
                            page.setContent(response, stickerId, categories.get(position - 1));
                            pages.put(position, page);
                            // A page that finishes loading while it is current and visible is
                            // readied here, because selectPosition and setVisible only reach grids
                            // already stored in pages.
                            if (isCurrent(position)) {
                                page.setReady();
                            }
                            setupLayoutManager(recyclerView, response.size(), stickerId, "", page);
                            recyclerView.setAdapter(page);
                            recyclerView.setVisibility(View.VISIBLE);
                            hideProgress(themedProgressBar);
                        } catch (Exception e) {
                            // The exception is only logged; the error view is still cleared below.
                            BLog.printStackTrace(e);
                        }
                        errorView.clearLoading();
                        errorView.setVisibility(View.GONE);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logs the failure, shows the retry error view and hides the progress bar.
                        BLog.printStackTrace(e);
                        showError(stickerId, position, recyclerView, themedProgressBar, errorView, headEnabled,
                                query, container, model);
                        hideProgress(themedProgressBar);
                    }
                });
    }

    /**
     * A false result leaves the pinned item unshown.
     */
    private void showLockedWhenLoaded(app.ui.ContentItem field, ViewGroup container, int position, Boolean loaded) {
        if (loaded) {
            addLockedView(field, container, position);
        }
    }

    /**
     * Returns false until the recent page has been built with stickers. Otherwise it returns the
     * result of clearSelection(false), which also clears the selection.
     */
    public boolean hasRecent() {
        if (recentAdapter == null) {
            return false;
        }
        return recentAdapter.clearSelection(false);
    }

    /**
     * The renderer is shared by every page and the recent adapter, so call this only when the
     * whole pager is finished.
     */
    public void destroy() {
        releaseAll();
        downloader.dispose();
    }

    private void init() {

    }

    /**
     * Becoming visible readies the current page if its grid has loaded; becoming hidden only
     * clears the flag.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (visible) {
            ContentGridAdapter page = pages.get(currentPosition);
            if (page != null) {
                page.setReady();
            }
        }
    }

    private void showProgress(ThemedProgressBar themedProgressBar) {
        themedProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress(ThemedProgressBar themedProgressBar) {
        themedProgressBar.setVisibility(View.GONE);
    }

    /**
     * Stores the query for grids built later and pushes it to every loaded grid.
     */
    public void setQuery(String query) {
        this.query = query;
        for (int i = 0; i < pages.size(); i++) {
            final int pageIndex = pages.keyAt(i);
            final ContentGridAdapter page = pages.get(pageIndex);
            if (page != null) {
                page.setQuery(query);
            }
        }
    }

    /**
     * True only for the selected position while the pager is visible.
     */
    private boolean isCurrent(int position) {
        return position == currentPosition && visible;
    }

    /**
     * Leaving the recent tab clears its selection. Position 0 maps to index -1, so it reports no
     * pack; for example, position 3 reports categories[2]'s id if that differs from selectedId.
     */
    public void selectPosition(int position) {
        if (position != 0) {
            if (recentAdapter != null) {
                recentAdapter.clearSelection(false);
            }
        }
        // Updated even while hidden, so a later setVisible(true) readies the right page.
        currentPosition = position;

        int index = position - 1;

        if (visible) {
            if (index >= 0 && index < categories.size()) {
                int id = categories.get(index).getId();
                // onSelectedPackChanged fires only when the selected pack id changes, so re-selecting
                // the same pack is silent. When the pager is not visible, only currentPosition is
                // updated.
                if (selectedId == null || id != selectedId) {
                    selectedId = id;
                    if (listener != null) {
                        listener.onSelectedPackChanged(selectedId);
                    }
                }
            }
            ContentGridAdapter page = pages.get(position);
            if (page != null) {
                page.setReady();
            }
        }
    }

    /**
     * Replaces the category with the same id in place, keeping its index, and passes it to that
     * page's grid if loaded. An unknown id is ignored. The grid is looked up at index + 1 because
     * pages is keyed by pager position.
     */
    public void updateCategory(TordaRix mci) {
        if (categories == null) {
            return;
        }
        int size = categories.size();
        int idx = -1;
        for (int i = 0; i < size; i++) {
            if (categories.get(i).getId() == mci.getId()) {
                categories.remove(i);
                categories.add(i, mci);
                idx = i;
                break;
            }
        }
        if (idx == -1) {
            return;
        }
        ContentGridAdapter page = pages.get(idx + 1);
        if (page != null) {
            page.setPack(mci);
        }
    }

    /**
     * Tab width in pixels: screen width split evenly across all tabs including recent, but never
     * below 50dp. For example, 1080px over 9 tabs gives 120px; on a density-3 screen 50dp is
     * 150px, so 150 is returned. With no WindowManager it returns 50dp.
     */
    public int check() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (null != windowManager) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int widthPixels = displayMetrics.widthPixels;
            int width = widthPixels / (categories.size() + 1);
            if (width > ViewUtil.dpToPx(50f, context)) {
                return width;
            }
        }
        return ViewUtil.dpToPx(50f, context);
    }

    /**
     * Undoes instantiateItem for one position. It removes the view, detaches the locked item,
     * cancels its pending check at category index position - 1, destroys and forgets the grid, and
     * clears the position's composite. Glide's memory cache is cleared on every page removal, and
     * exceptions are logged.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            View view = (View) object;
            container.removeView(view);
            app.ui.ContentItem lockedContentItem = lockedViews.get(position - 1);
            if (lockedContentItem != null) {
                lockedContentItem.onDetach();
            }
            Disposable d = pendingLoads.get(position - 1);
            if (d != null) {
                d.dispose();
            }
            final ContentGridAdapter called = pages.get(position);
            if (called != null) {
                called.onDestroy();
                pages.remove(position);
            }
            CompositeDisposable disposable = disposables.get(position);
            if (disposable != null) {
                disposable.clear();
            }
            Glide.get(context).clearMemory();
        } catch (Exception e) {
            BLog.printStackTrace(e);
        }

    }

    /**
     * Builds a 48dp square tab icon with the same padding on every side except the recent tab's
     * vertical padding.
     */
    @Override
    public View getPageTabCustomView(int tabIndex) {
        AppCompatImageView view = new AppCompatImageView(context);

        int dimension = ViewUtil.dpToPx(48f, context);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(dimension, dimension);
        llParams.gravity = Gravity.CENTER;
        int recentHorizontalPadding = (int) context.getResources().getDimension(R.dimen.bobble_content_icon_padding);
        int verticalPadding = (int) context.getResources().getDimension(R.dimen.bobble_content_icon_padding);
        if (tabIndex < 1) {
            view.setImageResource(R.drawable.ic_bobble_content_recent);
            view.setContentDescription(context.getString(R.string.recent_sticker));
            // For example, a 10px padding dimension becomes 13px vertically.
            verticalPadding = (int) (verticalPadding * 1.3F); //Increased padding to scale down icon
            view.setLayoutParams(llParams);
        } else if (tabIndex < categories.size() + 1) {

            try {

                if (GeneralUtils.isValidContextForGlide(context)) {
                    // The placeholder color is chosen by tab index modulo list size; for example,
                    // tab 7 with 5 colors uses entry 2.
                    Glide.with(context)
                            .load(categories.get(tabIndex - 1).getIcon())
                            .centerCrop()
                            .placeholder(new ColorDrawable(placeholderColors.get(Long.valueOf(tabIndex % placeholderColors.size()).intValue())))
                            .into(view);
                }
                view.setContentDescription(categories.get(tabIndex - 1).getName());
            } catch (IllegalArgumentException ex) {
                BLog.d("Glide-tag", String.valueOf(view.getTag()));
            }
        }
        if (tabIndex > 0 && tabIndex <= categories.size()) {
            TordaRix pack = categories.get(tabIndex - 1);
            if (pack != null && !pack.isVisited()) {
                // An unvisited pack is tagged "new" unless it was auto-downloaded and the counter
                // for config.autoDownload is 1 or less.
                if (!pack.isAutoDownloaded() || ContentCounters.getInstance().getCount(config.autoDownload) > 1L) {
                    view.setTag("new");
                }
            }
        }
        // Zero saturation renders every tab icon in grayscale.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        view.setColorFilter(filter);
        view.setPadding(recentHorizontalPadding, verticalPadding, recentHorizontalPadding, verticalPadding);
        view.setLayoutParams(llParams);
        return view;
    }

    /**
     * Position 0 shows an empty-state view when there are no recent stickers, otherwise a grid of
     * them, and replaces recentAdapter each time that page is rebuilt. Other positions show
     * progress and start loadStickers, passing the locale as the query argument. The returned view
     * is the key checked by isViewFromObject. Without an inflater, a bare View not added to the
     * container is returned.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        this.container = container;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return new View(context);
        }
        final View view;
        if (position < 1) {
            if (recentStickers == null || recentStickers.size() <= 0) {
                final BobbleErrorView eview = new BobbleErrorView(context);
                eview.setTitleText(R.string.no_recent_yet);
                eview.setErrorResource(config.errorResource);
                eview.setPrimaryColor(config.primaryColor);
                container.addView(eview);
                view = eview;
            } else {
                view = inflater.inflate(R.layout.item_bobble_content_sticker_pager, container, false);
                final CommonEmptyRecyclerView recyclerView = view.findViewById(R.id.stickers_pager);
                recentAdapter = new RecentStickerAdapter(context, recentStickers, recentListener, recentEnabled, config,
                        downloader);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new GridLayoutManager(context, recentAdapter.getColumnCount()));
                recyclerView.setAdapter(recentAdapter);
                container.addView(view);
            }
        } else {
            final ViewGroup pageView = (ViewGroup) inflater.inflate(R.layout.item_bobble_content_sticker_pager, container, false);
            final CommonEmptyRecyclerView recyclerView = pageView.findViewById(R.id.stickers_pager);
            final BobbleErrorView errorView = pageView.findViewById(R.id.error_view);
            errorView.setErrorResource(config.errorResource);
            errorView.setPrimaryColor(config.primaryColor);
            final ThemedProgressBar themedProgressBar = pageView.findViewById(R.id.progressbar);
            showProgress(themedProgressBar);
            final TordaRix model = categories.get(position - 1);
            loadStickers(model.getId(), position, recyclerView, themedProgressBar, errorView, model.isHeadSupported(), locale,
                    pageView, model);
            container.addView(pageView);
            view = pageView;
        }
        return view;
    }

    @Override
    public void removeImage(int position) {
        if (categories == null) {
            return;
        }
        // Tab indexes equal pager positions, so the recent tab (0) and out-of-range values are
        // ignored.
        if (position < 1 || position > categories.size()) {
            return;
        }
        TordaRix model = categories.get(position - 1);
        // Marks the category visited in the repository, ignores success and logs errors. The
        // subscription joins that position's composite, so it is cancelled along with the page.
        getDisposable(position)
                .add(repository.markPackVisited(model)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                        }, e -> BLog.printStackTrace(e)));
    }

    /**
     * Repeated calls for the same position return the same instance until destroyItem clears it or
     * releaseAll disposes it.
     */
    public CompositeDisposable getDisposable(int position) {
        CompositeDisposable disposable = disposables.get(position);
        if (disposable == null) {
            disposable = new CompositeDisposable();
            disposables.put(position, disposable);
        }
        return disposable;
    }

    /**
     * You use this method to find the first available head ID
     *
     * @return id of the first head that is found or -1 if not found
     */
    public int findFirstHeadId() {
        if (It.isEmptyList(categories)) {
            return -1;
        }
        for (int i = 0; i < categories.size(); i++) {
            TordaRix model = categories.get(i);
            if (model.isHeadSupported()) {
                return model.getId();
            }
        }
        return -1;
    }

    /**
     * Same scan as findFirstHeadId, but returns the category index, which is one less than the
     * pager position; -1 when the list is empty or no category supports heads.
     */
    public int findFirstHeadIndex() {
        if (It.isEmptyList(categories)) {
            return -1;
        }
        for (int i = 0; i < categories.size(); i++) {
            TordaRix model = categories.get(i);
            if (model.isHeadSupported()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns -1 until selectPosition has reported a pack while the pager is visible.
     */
    public int getSelectedId() {
        return selectedId == null ? -1 : selectedId;
    }
}
