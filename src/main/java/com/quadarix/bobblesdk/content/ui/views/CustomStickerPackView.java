/*
 * Hosts a tabbed, swipeable sticker browser. It loads the TordaRix pack list and the saved content
 * items from StickerRepositoryImpl, then builds a StickerPagerAdapter in which page 0 belongs to
 * the content items and page i shows packs[i - 1], and it chooses which page opens first.
 * setViewConfig must be called after construction, because it sets viewConfig, which most handlers
 * read, and it starts the first loadPacks. Adapter callbacks come back into this view to share,
 * save or delete items and to move between packs, while an RxBus event or a deep-link extra can
 * force one pack to be inserted and shown. All Rx subscriptions share one CompositeDisposable,
 * which is cleared and disposed when the view leaves the window.
 */
package com.quadarix.bobblesdk.content.ui.views;

import app.content.adapter.ContentGridAdapter;
import app.content.adapter.RecentStickerAdapter;
import app.content.adapter.StickerPagerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.quadarix.bobblesdk.content.ui.R;
import com.quadarix.bobblesdk.content.ui.StickerDialog;
import com.quadarix.bobblesdk.content.ui.activities.BobbleStoreActivity;
import com.quadarix.bobblesdk.content.ui.sdk.BobbleStickerView;
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.DependencyResolver;
import com.quadarix.bobblesdk.core.config.BobbleContentUiConfig;
import com.quadarix.bobblesdk.core.executor.BobbleCore;
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers;
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager;
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView;
import com.quadarix.bobblesdk.core.interfaces.head.HeadFloatingIcon;
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule;
import com.quadarix.bobblesdk.core.model.HeadCategory;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.ContextUtils;
import com.quadarix.bobblesdk.core.utils.FileUtil;
import com.quadarix.bobblesdk.core.utils.GeneralUtils;
import com.quadarix.bobblesdk.core.utils.ViewUtil;
import com.quadarix.bobblesdk.core.views.PagerSlidingTabStrip;
import com.quadarix.bobblesdk.core.views.StressProofClickListener;

import databinding.PackViewBinding;

import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.content.ContentItem;
import app.content.TordaRix;
import app.content.ContentRenderer;

import stickers.analytics.StickerPackAnalytics;

import app.content3.ContentShareHelper;
import app.content3.RxBusHolder;

import store.StoreLauncher;

import app.ui.ContentItemFactory;
import app.ui.StickerShareListener;

import metadata.ContentMetadata;

import output.BaseContentOutput;

import repository.StickerRepository;
import repository.StickerRepositoryImpl;

import provider.ContentOutputProvider;

import prefs.ContentPrefs;

public class CustomStickerPackView extends RelativeLayout implements ContentGridAdapter.ContentGridListener, RecentStickerAdapter.RecentStickerListener, PagerSlidingTabStrip.TabListener {
    private final String placeholder = "";
    private Context context;
    /**
     * Holds a pager page index, not a pack index, and stays -1 until a page is chosen. Page p maps
     * to packs[p - 1], so 0 means the content-item page.
     */
    private int currentPage = -1;
    private List<TordaRix> packs;
    /**
     * Holds the pack count the adapter was last built for, with -1 meaning no adapter yet.
     * setupPager rebuilds the adapter only when a new list has a different size.
     */
    private int lastPackCount = -1;
    private StickerPagerAdapter pagerAdapter;
    private int errorResId;
    private int columnCount;
    private int primaryColor;
    private int textColor;
    private int itemBackgroundColor;
    private String otfText = "";
    /**
     * Every Rx subscription this view tracks is added here, so all of them end together in
     * onDetachedFromWindow.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private StickerRepository packRepository;
    private ChooseHeadView chooseHeadView;
    private BobbleStickerView.StickerConfig viewConfig;
    private List<String> keywords = new ArrayList<>();
    private HeadFloatingIcon headFloatingIcon;
    private String screenName = "unknown";
    private PackViewBinding binding;

    /**
     * Holds the pack id to force into view on the next load, where 0 means none. It is set from
     * the config extras or an RxBus event, and findInitialPosition resets it to 0 once it has been
     * used.
     */
    private int deepLinkPackId = 0;
    private boolean active;

    /**
     * Is null when the head module is absent, and each use of headModule in this class checks for
     * that.
     */
    private final HeadModule headModule = BobbleCoreSDK.getModule(HeadModule.class);
    private Disposable headCountDisposable;

    /**
     * Comes from the bsvColumnCount attribute, default 3, and is handed to the pager config as
     * maxRecycled.
     */
    private int columnMax = 3;
    private final ChooseHeadView.ThemeParams headThemeParams = new ChooseHeadView.ThemeParams();
    public StickerShareListener stickerShareListener;
    /**
     * Starts as a wrapper around null so callers need no null check, while the wrapper's
     * pack-viewed analytics still run.
     */
    private BobbleStickerView.PackIdListener packIdChangedListener = new PackIdListenerWrapper(null);
    /**
     * Is set by an RxBus pack selection; the reload it asks for waits until the window regains
     * focus.
     */
    private boolean pendingRefresh = false;
    /**
     * One renderer serves the whole view. It is configured in setViewConfig, shared with the pager
     * adapter and the sticker dialog, and disposed on detach.
     */
    private final ContentRenderer contentRenderer = ContentCoreSDK.INSTANCE.newContentRenderingInstance();
    int topSeparatorColor = 0;

    public CustomStickerPackView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CustomStickerPackView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Order matters here: the binding must be inflated before applyStyleAttributes and
     * refreshStoreVisibility touch its views. The bus subscription is made at this point so
     * pack-selection events are caught even before setViewConfig runs.
     */
    public void init(@NonNull Context context, AttributeSet attrs) {
        this.context = context;
        initRepository();
        binding = PackViewBinding.inflate(LayoutInflater.from(getContext()), this, true);
        applyStyleAttributes(context, attrs);

        binding.tabs.setListener(this);

        disposables.add(RxBusHolder.instance.getBus().toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onPackSelected));
        refreshStoreVisibility();
    }

    @Override
    public void onNextPack() {
        // The last pack page has index packs.size(), so moving past it opens the store instead of
        // another page. For example, with 4 packs, page 4 leads to the store and page 2 leads to
        // page 3.
        if (currentPage == packs.size()) {
            openStore();
        } else {
            selectPage(currentPage + 1, false);
        }
    }

    @Override
    public void clickedTordaRix(int pageIndex) {
        String locale = ContextUtils.INSTANCE.getLocale(context).toString();
        // Tab 0 is the content-item page, so the pack index is one lower than the tab index. Tab 0
        // and any out-of-range index are logged with pack id -1.
        int position = pageIndex - 1;
        int packId = (position >= 0 && position < packs.size()) ? packs.get(position).getId() : -1;
        StickerPackAnalytics.instance.logIconClicked(packId, locale, screenName, viewConfig.isKeyboard(), otfText);
    }

    @Override
    public void onDeleteSticker(int contentId, int position) {
        // In keyboard mode the item is removed at once, without a confirmation dialog.
        if (viewConfig.isKeyboard()) {
            deleteSticker(contentId);
            return;
        }

        final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(R.string.bobble_content_delete_confirmation_sticker);
        dialog.setPositiveButton(R.string.bobble_content_yes, (dialog1, which) -> onDeleteConfirmed(contentId, dialog1, which));
        dialog.setNegativeButton(R.string.bobble_content_no, CustomStickerPackView::onDeleteCancelled);
        dialog.show();
        if (viewConfig.isKeyboard()) {
            BobbleCoreSDK.performVibration();
        }
    }

    @Override
    public void onSelectedPackChanged(int packId) {
        // Keeps the floating head icon's event parameters in step with the selected pack.
        if (headFloatingIcon != null) {
            headFloatingIcon.updateEventParams(viewConfig.isKeyboard(), screenName, packId);
        }
    }

    @Override
    public void onStickerSelected(ContentItem contentItem, ContentMetadata metadata, boolean saveToDevice) {
        if (viewConfig.isKeyboard()) {
            BobbleCoreSDK.INSTANCE.getAppController().performVibration();
        }

        // With no share listener and no save request, the item is shown in a StickerDialog instead
        // of being rendered here.
        if (!saveToDevice && stickerShareListener == null) {
            showStickerDialog(contentItem, metadata);
            return;
        }
        // A copy is edited so the caller's metadata keeps its own tags and type; saving to the
        // device drops all tags.
        ContentMetadata metadata1 = new ContentMetadata(metadata);
        if (saveToDevice) {
            metadata1.setTags(Collections.emptyList());
        }
        metadata1.setType("sticker");
        // Rendering runs asynchronously. Its output then goes, on the main thread, either to the
        // gallery save or to the share listener, and render errors are only logged.
        disposables.add(ContentOutputProvider.instance.render(contentRenderer, contentItem, metadata1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseContentOutput -> saveOrShare(saveToDevice, baseContentOutput), BLog::printStackTrace));
    }

    @Override
    public void onStickerClicked(ContentItem contentItem, ContentMetadata metadata, boolean saveToDevice) {
        onStickerSelected(contentItem, metadata, saveToDevice);
    }

    @Override
    public void onStickerRemoved(ContentItem contentItem) {
        // The removal stream is subscribed as fire-and-forget and is not tracked in disposables.
        packRepository.removeItem(contentItem).subscribe();
    }

    @Override
    public void onContentReady() {
        openTorviRel();
    }

    public void reloadCurrentPage() {
        if (pagerAdapter == null) {
            return;
        }
        // The +1 turns the adapter's pack index into a page index, so a result of -1 lands on page
        // 0.
        int headPosition = pagerAdapter.findFirstHeadIndex();
        selectPage(headPosition + 1, false);
    }

    private void shareSticker(BaseContentOutput output) {
        Uri bitmap = output.getShareUri();
        // Nothing is shared when rendering produced no URI or no share listener is set. Otherwise
        // the listener gets the URI and the share text, and the share is recorded through
        // ContentShareHelper.
        if (bitmap == null || stickerShareListener == null) {
            return;
        }
        String text = output.getSourceContent().getShareText();
        stickerShareListener.onStickerShare(bitmap, text);
        ContentShareHelper.instance.shareContent(output.getSourceContent());
    }

    private void saveImage(BaseContentOutput output) {
        // The gallery write runs on the io scheduler. Any exception counts as a failed save, so
        // the user sees a toast in both cases.
        disposables.add(Single.fromCallable(() -> saveImageToGallery(output))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> showSaveResult(output, status), throwable -> showSaveResult(output, false)));
    }

    private void preloadPack(TordaRix pack) {
        // Marks the pack visited in the repository; the subscription is tracked so it ends on
        // detach.
        disposables.add(packRepository.markPackVisited(pack).subscribe());
    }

    private void insertDeepLinkPack() {
        // Ensures the deep-linked pack appears in packs. If no entry has that id, an entry
        // carrying only the id is inserted, the real pack is fetched and its download started, and
        // the entry is then replaced. The list edited here is the same list loadPacks passes on to
        // loadPackContents, so the pager is built with the inserted entry in place.
        if (deepLinkPackId <= 0) {
            return;
        }

        if (packs == null) {
            return;
        }

        boolean found = false;
        for (TordaRix p : packs) {
            if (p.getId() == deepLinkPackId) {
                found = true;
                break;
            }
        }

        if (found) {
            return;
        }

        TordaRix placeholderPack = createPlaceholderPack();

        // The new entry goes before the first pack that is not auto-downloaded, or at the end if
        // every pack is auto-downloaded. For example, [auto, auto, manual] gives position 2.
        int position = packs.size();
        for (int i = 0; i < packs.size(); i++) {
            if (!packs.get(i).isAutoDownloaded()) {
                position = i;
                break;
            }
        }

        packs.add(position, placeholderPack);
        final int finalPosition = position;

        // downloadPack starts the download on the io scheduler. The replacement happens on the
        // main thread, using the position captured at insertion.
        disposables.add(packRepository.loadPackById(deepLinkPackId)
                .observeOn(BobbleSchedulers.io())
                .map(this::downloadPack)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((p) -> replacePack(finalPosition, p), BLog::printStackTrace));
    }

    private void updateHeadVisibility(int position) {
        // position is a page index, so page 0 and pages past the list never require a head. The
        // result is GONE only when the pack needs a user head and the head module exists with no
        // head created, and VISIBLE otherwise; that visibility constant is what onPackChanged
        // receives.
        boolean headRequired = false;
        if (packs != null && position - 1 < packs.size() && position >= 1) {
            headRequired = packs.get(position - 1).isRequireUserHead();
        }
        if (headModule != null && !headModule.isAnyHeadCreated() && headRequired) {
            headRequired = true;
        } else {
            headRequired = false;
        }

        packIdChangedListener.onPackChanged(headRequired ? View.GONE : View.VISIBLE);
    }

    private TordaRix createPlaceholderPack() {
        // The id is captured now, so later changes to the field do not affect the entry. Every
        // text getter of the anonymous TordaRix returns null.
        final int packId = deepLinkPackId;
        return new TordaRix() {
            @Override
            public String getBanner() {
                return null;
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public String getIcon() {
                return null;
            }

            @Override
            public int getId() {
                return packId;
            }

            @Override
            public String getName() {
                return null;
            }
        };
    }

    private void initRepository() {
        packRepository = new StickerRepositoryImpl();
    }

    private TordaRix downloadPack(TordaRix pack) {
        // Starts the download without waiting for it and returns the same pack, so the map chain
        // can pass it on.
        packRepository.downloadPack(pack).subscribe();
        return pack;
    }

    private void onPackSelected(Object data) {
        // Bus events that are not TordaRix are ignored. Only the id is kept and a refresh flagged;
        // the actual reload happens in onWindowFocusChanged.
        if (data instanceof TordaRix) {
            deepLinkPackId = ((TordaRix) data).getId();
            pendingRefresh = true;
        }
    }

    private void deleteSticker(int contentId) {
        // After removal, the reload uses forcePosition -2 so the pager stays on the page it was
        // showing.
        StickerPackAnalytics.instance.logPackDeleted(contentId, screenName, viewConfig.isKeyboard());
        packRepository.removePack(contentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        loadPacks(context, -2);
                    }

                    @Override
                    public void onError(Throwable e) {
                        BLog.printStackTrace(e);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }
                });
    }

    public void loadPacks(@NonNull Context context, int forcePosition) {
        // forcePosition picks the selection rule after loading: -2 keeps the current page, and -3
        // reselects the current page and marks its pack visited. Any other value lets
        // findInitialPosition compute a start page. Sorting runs on the io scheduler, and the
        // result is stored in packs on the main thread before the deep-link pack is inserted.
        packRepository.loadPacks(ContextUtils.INSTANCE.getLocale(context).toString())
                .map(it -> sortPacks(it))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<TordaRix>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onSuccess(final List<TordaRix> packs1) {
                        CustomStickerPackView.this.packs = packs1;
                        insertDeepLinkPack();
                        loadPackContents(context, packs1, forcePosition);
                    }

                    @Override
                    public void onError(Throwable e) {
                        BLog.printStackTrace(e);
                    }
                });
    }

    private void loadPackContents(@NonNull Context context, final List<TordaRix> packs1, int forcePosition) {
        // Fetches the saved content items for page 0, then takes the path that matches
        // forcePosition.
        packRepository.loadItems()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<ContentItem>>() {
                    @Override
                    public void onSuccess(final List<ContentItem> stickers) {
                        if (forcePosition != -2 && forcePosition != -3) {
                            loadPagesAsync(context, packs1, stickers, forcePosition);
                        } else {
                            setupPager(context, packs1, stickers, forcePosition);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        BLog.printStackTrace(e);
                    }
                });
    }

    private void loadPagesAsync(final Context context, final List<TordaRix> packs1, final List<ContentItem> contentItems, final int forcePosition) {
        // findInitialPosition runs on the io scheduler, so its reset of deepLinkPackId happens
        // there too. The pager is built and the page chosen on the main thread.
        Single.fromCallable(() -> findInitialPosition(packs1, contentItems))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSuccess(Integer pagePosition) {
                        // -1 means the content-item page, which has no pack id to report.
                        if (packIdChangedListener != null && pagePosition == -1) {
                            packIdChangedListener.onPackShown(-1);
                        }
                        setupPager(context, packs1, contentItems, forcePosition);
                        // The pack index is shifted by one to a page index, and that pack is
                        // marked visited when it lies inside the list.
                        selectPage(pagePosition + 1, false);
                        if (pagePosition >= 0 && !(packs1.size() <= pagePosition)) {
                            preloadPack(packs1.get(pagePosition));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        BLog.printStackTrace(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    private Integer findInitialPosition(List<TordaRix> packs1, List<ContentItem> contentItems) {
        // The choice goes in this order: the deep-linked pack by id, then the first head-supported
        // pack (deep link only), then the first unvisited auto-downloaded pack, then the first
        // unvisited other pack, then the stored position. The result is a pack index, with -1
        // standing for the content-item page.
        int selectedPage = -1;
        if (deepLinkPackId != 0) {
            selectedPage = -1;
            for (int i = 0; i < packs1.size(); i++) {
                if (packs1.get(i).getId() == deepLinkPackId) {
                    selectedPage = i;
                    break;
                }
            }

            // When the deep-linked id is not in the list, the first head-supported pack is taken
            // instead.
            if (selectedPage == -1) {
                for (int i = 0; i < packs1.size(); i++) {
                    if (packs1.get(i).isHeadSupported()) {
                        selectedPage = i;
                        break;
                    }
                }
            }
            // The deep link is used once, so later loads skip this branch.
            deepLinkPackId = 0;
            if (selectedPage != -1) {
                return selectedPage;
            }
        }

        int firstNotVisitedAutoDownloadedPackPosition = -1;
        int firstNotVisitedPackPosition = -1;
        // Only the first auto-downloaded pack and the first other pack are examined for visits.
        // Example: [auto visited, auto unvisited, manual unvisited] gives auto position -1,
        // because the first auto pack is visited, and manual position 2, so 2 is returned.
        for (int i = 0; i < packs1.size(); i++) {
            if (packs1.get(i).isAutoDownloaded() && firstNotVisitedAutoDownloadedPackPosition == -1) {
                if (!packs1.get(i).isVisited()) {
                    firstNotVisitedAutoDownloadedPackPosition = i;
                }
                continue;
            }

            if (!packs1.get(i).isAutoDownloaded() && firstNotVisitedPackPosition == -1) {
                if (!packs1.get(i).isVisited()) {
                    firstNotVisitedPackPosition = i;
                }
                continue;
            }
        }
        if (firstNotVisitedAutoDownloadedPackPosition != -1) {
            return firstNotVisitedAutoDownloadedPackPosition;
        } else if (firstNotVisitedPackPosition != -1) {
            return firstNotVisitedPackPosition;
        }

        // The stored value is a page index from ContentPrefs, and subtracting one turns it into a
        // pack index. For example, 3 gives 2 and reopens page 3, while 0 with saved items gives -1
        // and reopens page 0. Only 0 with no saved items stays 0, which opens the first pack page
        // instead of an empty page 0.
        int storedPosition = ContentPrefs.getInstance().getLastPosition();
        if (storedPosition != 0 || contentItems.size() != 0)
            storedPosition -= 1;
        return storedPosition;
    }

    private void setupPager(@NonNull Context context, final List<TordaRix> packs1, final List<ContentItem> contentItems, int forcePosition) {
        // Builds or keeps the adapter, wires the tabs, applies forcePosition and attaches the page
        // listener.
        boolean isKeyboard = viewConfig.isKeyboard();

        int currentItem = -1;
        // The current item is captured before the adapter may be replaced.
        if (forcePosition == -2) {
            currentItem = binding.viewPager.getCurrentItem();
        }

        int newPacksSize = packs1.size();
        // The adapter is rebuilt only on the first load or when the pack count changes. A reload
        // with the same count keeps the existing adapter, even if the packs in the list differ.
        if (lastPackCount == -1 || lastPackCount != newPacksSize) {
            if (pagerAdapter != null) {
                pagerAdapter.destroy();
            }
            StickerPagerAdapter.PagerConfig config = new StickerPagerAdapter.PagerConfig();
            config.maxRecycled = columnMax;
            config.primaryColor = primaryColor;
            config.backgroundColor = textColor;
            config.errorResource = errorResId;
            config.emptyResource = itemBackgroundColor;
            config.autoDownload = isKeyboard;
            config.headEnabled = viewConfig.isHeadEnabled();
            config.headCache = viewConfig.getItemFactory();
            config.screenName = screenName;
            config.keyword = viewConfig.getPackageName();
            config.showTitle = viewConfig.isShowTitle();
            config.tags = viewConfig.getTags();
            // Content rendered from the pager is typed "sticker" when a share listener is set and
            // "image" otherwise. The metadata carries the current otfText and keywords.
            String source = stickerShareListener != null ? "sticker" : "image";
            ContentMetadata metadata = new ContentMetadata(null, otfText, null, keywords, true, true);
            metadata.setType(source);
            pagerAdapter = new StickerPagerAdapter(context, packRepository, packs1, this, contentItems, isKeyboard, this, metadata, contentRenderer, config);
            // The adapter starts with whatever active state setActive last stored.
            pagerAdapter.setVisible(active);
            binding.viewPager.setAdapter(pagerAdapter);
            binding.viewPager.setOffscreenPageLimit(1);

            binding.tabs.setViewPager(binding.viewPager);

            // When the pack count changed since the last build, the page shown is the first pack
            // after the leading run of auto-downloaded packs. For example, [auto, auto, manual]
            // gives index 2, which is page 3; if every pack is auto-downloaded, the index becomes
            // packs.size().
            if (lastPackCount != newPacksSize && lastPackCount != -1) {
                int autoDownloadedPackIndex = 0;
                while (autoDownloadedPackIndex < packs1.size() && packs1.get(autoDownloadedPackIndex).isAutoDownloaded())
                    autoDownloadedPackIndex++;
                selectPage(autoDownloadedPackIndex + 1, false);
            }

            lastPackCount = newPacksSize;
            binding.tabs.setOnRedDotImageRemoveListener(pagerAdapter);
        }

        // -2 restores the page captured above. -3 reapplies the current page and, when that is a
        // pack page inside the list, marks its pack visited.
        if (forcePosition == -2) {
            selectPage(currentItem, false);
        } else if (forcePosition == -3) {
            selectPage(binding.viewPager.getCurrentItem(), false);
            if (currentPage > 0 && !(binding.viewPager.getCurrentItem() - 1 >= packs1.size())) {
                preloadPack(packs1.get(binding.viewPager.getCurrentItem() - 1));
            }
        }

        // When the pager sits on page 0 with no saved items, it moves to the first pack page. With
        // saved items it steps to page 1 and back to 0.
        if (binding.viewPager.getCurrentItem() == 0) {
            if (contentItems.size() == 0) {
                binding.viewPager.setCurrentItem(1);
            } else {
                binding.viewPager.setCurrentItem(1);
                binding.viewPager.setCurrentItem(0);
            }
        } else {
            int currentPageIndex = binding.viewPager.getCurrentItem();
            binding.viewPager.setCurrentItem(currentPageIndex);
        }

        binding.tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int lastState = 0;
            boolean scrolling = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Every selection updates the adapter, head visibility and pack listener, and
                // records the page in currentPage and ContentPrefs. The pack is then marked
                // visited on a common background thread. Exceptions are printed instead of
                // escaping the pager callback.
                try {
                    if (pagerAdapter != null) {
                        pagerAdapter.selectPosition(position);
                        if (packIdChangedListener != null) {
                            // Page 0 reports -1 because it has no pack.
                            int selectedPackId = position != 0 ? pagerAdapter.getSelectedId() : -1;
                            updateHeadVisibility(position);
                            packIdChangedListener.onPackShown(selectedPackId);
                        }
                    }
                    currentPage = position;

                    ContentPrefs.getInstance().setPosition(position);
                    ContentPrefs.getInstance().commit();
                    BobbleCore.getInstance().getExecutorSupplier().forCommonThreadTasks().executeCommonTask(() -> onPageSettled(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                try {
                    // ViewPager scroll states: 1 is dragging, 2 is settling and 0 is idle.
                    // scrolling turns true when a released drag starts settling and false once the
                    // pager rests.
                    if (lastState == 1 && state == 2) {
                        scrolling = true;
                    } else if (lastState == 2 && state == 0) {
                        scrolling = false;
                    }
                    lastState = state;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Marks the pack shown on the given page as visited
            private Object onPageSettled(int position) {
                // Page 0 and pages past the list map to no pack, so nothing is marked for them.
                int p = position - 1;
                if (packs1 == null) {
                    return null;
                }
                if (p >= 0 && p < packs1.size()) {
                    TordaRix pack = packs1.get(p);
                    packRepository.markPackVisited(pack).subscribe();
                }
                return null;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detach drops the head icon listener, destroys and releases the adapter, and clears
        // packs. Once the composite is disposed, RxJava disposes any disposable added to it
        // afterwards straight away. The renderer and the content cache are released last.
        // Everything sits in one try block, so an exception skips the remaining steps but is only
        // printed.
        try {
            if (headFloatingIcon != null) {
                headFloatingIcon.setOnHeadPanelOpenListener(null);
            }

            if (pagerAdapter != null) {
                pagerAdapter.destroy();
            }
            if (pagerAdapter != null) {
                pagerAdapter = null;
            }
            if (packs != null) {
                packs = null;
            }
            if (disposables != null) {
                disposables.clear();
                disposables.dispose();
            }

            contentRenderer.dispose();
            ContentCoreSDK.INSTANCE.cleanCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Consumes the flag once. The reload uses -1 so findInitialPosition can pick the pack
        // named by the bus event.
        if (pendingRefresh && hasWindowFocus) {
            pendingRefresh = false;
            loadPacks(context, -1);
        }
    }

    private void attachHeadSelectionListener() {
        // Gives the item factory a callback that reports whether the pack at an index requires a
        // user head; without a factory, nothing is attached.
        ContentItemFactory contentItemFactory = viewConfig.getItemFactory();
        if (contentItemFactory == null) {
            return;
        }
        contentItemFactory.callbacks = this::isHeadRequiredAt;
    }

    private boolean isHeadRequiredAt(int position) {
        // The argument is a pack index, not a page index; when packs is null or the index is out
        // of range, the answer is false.
        if (packs == null) {
            return false;
        }
        if (position >= 0 && position < packs.size()) {
            return packs.get(position).isRequireUserHead();
        }
        return false;
    }

    private void replacePack(int position, TordaRix p) {
        // Swaps in the loaded pack wherever an entry has the same id, keeping its index. position
        // is the pack index given at insertion, so the tab at position + 1 is the one refreshed.
        for (int i = 0; i < packs.size(); i++) {
            TordaRix old = packs.get(i);
            if (old.getId() == p.getId()) {
                packs.remove(old);
                packs.add(i, p);
            }
        }
        if (pagerAdapter != null) {
            pagerAdapter.updateCategory(p);
            binding.tabs.notifyItemChanged(position + 1);
        }
    }

    public boolean handleBackPress() {
        // Returns true when the press was consumed, either by the adapter's recent state or by
        // closing a visible head panel. false lets the host handle the press.
        if (pagerAdapter != null && pagerAdapter.hasRecent()) {
            return true;
        }
        if (chooseHeadView != null && chooseHeadView.getVisibility() == VISIBLE) {
            hideChooseHeadPanel();
            return true;
        }
        return false;
    }

    public void openTorviRel() {
        // The adapter's first head-related pack id wins. Otherwise the currently shown pack is
        // used, and -1 is passed when neither exists, such as on page 0. The local deepLinkPackId
        // shadows the field and leaves it unchanged.
        int selectedPosition = currentPage - 1;
        int deepLinkPackId = pagerAdapter != null ?
                pagerAdapter.findFirstHeadId() : -1;
        if (deepLinkPackId == -1 && selectedPosition >= 0 && selectedPosition < packs.size()) {
            deepLinkPackId = packs.get(selectedPosition).getId();
        }
        launchTorviRel(deepLinkPackId);
    }

    public void launchTorviRel(int deepLinkPackId) {
        // Without a head module there is no flow to launch. The id travels under the
        // deep_link_pack_id extra, the same key setViewConfig reads from the config extras.
        if (headModule == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("deep_link_pack_id", deepLinkPackId);
        headModule.getHeadCreator()
                .newBuilder(context)
                .withAdditionalBundle(bundle)
                .setKeyboardDeepLink(1)
                .setKeyboardView(viewConfig.isKeyboard())
                .setScreenName(screenName)
                .startActivity();
    }

    public void openChooseHeadPanel(int contentId) {
        // DependencyResolver may return null; the field is then cleared and no panel appears.
        // Otherwise the container is emptied so only one panel shows, and the floating head icon
        // is hidden while the panel is open.
        ChooseHeadView chooseHeadView = DependencyResolver.newChooseHeadView(context, headThemeParams);
        this.chooseHeadView = chooseHeadView;
        if (chooseHeadView == null) {
            return;
        }
        this.chooseHeadView.updateEventParams(viewConfig.isKeyboard(), contentId, screenName);
        chooseHeadView.setChooseHeadInterface(new ChooseHeadView.ChooseHeadViewListener() {
            @Override
            public void openCameraView() {
                closeChooseHeadUi();
                openTorviRel();
            }

            @Override
            public void closeChooseHeadUi() {
                hideChooseHeadPanel();
            }
        });
        binding.chooseHeadContainer.removeAllViews();
        binding.chooseHeadContainer.addView(chooseHeadView);
        binding.chooseHeadContainer.setVisibility(VISIBLE);

        if (headFloatingIcon != null) {
            headFloatingIcon.setVisibility(GONE);
        }
    }

    private void hideChooseHeadPanel() {
        // Clearing the field makes handleBackPress stop consuming presses. The floating icon comes
        // back once the panel is removed.
        this.chooseHeadView = null;
        if (binding.chooseHeadContainer.getChildCount() > 0) {
            binding.chooseHeadContainer.removeAllViews();
        }
        binding.chooseHeadContainer.setVisibility(GONE);
        if (headFloatingIcon != null) {
            headFloatingIcon.setVisibility(VISIBLE);
        }
    }

    private void refreshStoreVisibility() {
        // Acts only when the config asks to disable the store without heads and no head exists
        // yet. The store button is hidden, and a count of FNF and SELF heads then decides whether
        // it returns.
        BobbleContentUiConfig config = BobbleCoreSDK.INSTANCE.getConfig().getContentUiConfig();
        if (config == null || !config.getDisableStoreIfNoHeadCreated()) {
            return;
        }
        if (headModule == null || headModule.isAnyHeadCreated()) {
            return;
        }
        binding.storeButton.setVisibility(GONE);
        BobbleHeadManager.Config bobbleHeadsConfig = new BobbleHeadManager.Config()
                .withHeadCategories(HeadCategory.FNF, HeadCategory.SELF);
        headCountDisposable = headModule.getHeadManager()
                .getBobbleHeadsCount(bobbleHeadsConfig)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHeadCountLoaded);
        disposables.add(headCountDisposable);
    }

    private void onHeadCountLoaded(Integer totalCount) {
        // A positive count shows the store button and disposes the subscription; a count of zero
        // leaves the button hidden.
        if (totalCount > 0) {
            binding.storeButton.setVisibility(VISIBLE);
            headCountDisposable.dispose();
        }
    }

    private void openStore() {
        // The store open is logged with the current locale. A non-Activity context needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity, and in keyboard mode the app controller may
        // adjust the intent before launch.
        String locale = ContextUtils.INSTANCE.getLocale(context).toString();
        StoreLauncher.instance.onOpen(locale);
        Intent intent = new Intent(getContext(), BobbleStoreActivity.class);
        if (!(getContext() instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (viewConfig.isKeyboard()) {
            BobbleCoreSDK.INSTANCE.getAppController().modifyActivityIntentForKeyboard(intent, 1);
        }
        StickerPackAnalytics.instance.logStoreIconClicked(screenName, viewConfig.isKeyboard());
        getContext().startActivity(intent);
    }

    private void showStickerDialog(ContentItem contentItem, ContentMetadata metadata) {
        AppCompatActivity appCompatActivity = getParentActivity();
        if (appCompatActivity == null) {
            return;
        }
        StickerDialog stickerDialog = new StickerDialog(appCompatActivity, contentItem, metadata, contentRenderer);
        stickerDialog.show();
    }

    private AppCompatActivity getParentActivity() {
        // Walks the ContextWrapper chain until it finds an AppCompatActivity. It returns null when
        // the chain ends without one, and showStickerDialog then shows nothing.
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof AppCompatActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof AppCompatActivity)
            return (AppCompatActivity) context;
        return null;
    }

    private List<TordaRix> sortPacks(List<TordaRix> list) {
        // With no head created yet, packs that need a user head move to the end. Collections.sort
        // is stable, so each group keeps its loaded order; for example, [needs, free, needs, free]
        // becomes [free, free, needs, needs]. When a head exists, the order is left unchanged.
        if (headModule == null || headModule.isAnyHeadCreated()) {
            return list;
        }
        Collections.sort(list, (p1, p2) -> compareHeadRequirement((TordaRix) p1, (TordaRix) p2));
        return list;
    }

    private static int compareHeadRequirement(TordaRix p1, TordaRix p2) {
        return Boolean.compare(p1.isRequireUserHead(), p2.isRequireUserHead());
    }

    private void onAnyHeadChanged(Object object) {
        refreshPagerAdapter();
    }

    private void refreshPagerAdapter() {
        // Setting the same adapter again rebuilds the pages after any head change, and the
        // previous page is restored without animation.
        if (pagerAdapter != null) {
            int currentItem = binding.viewPager.getCurrentItem();
            binding.viewPager.setAdapter(pagerAdapter);
            binding.tabs.setViewPager(binding.viewPager);
            binding.viewPager.setCurrentItem(currentItem, false);
        }
    }

    public void attachHeadIcon(HeadFloatingIcon headFloatingIcon) {
        // The icon gets event parameters here only if setViewConfig has already run; otherwise
        // setViewConfig supplies them later. The text animates when the sum of the two
        // ContentPrefs counts is even: 3 + 1 = 4 animates, 3 + 2 = 5 does not.
        this.headFloatingIcon = headFloatingIcon;
        if (viewConfig != null) {
            this.headFloatingIcon.updateEventParams(viewConfig.isKeyboard(), screenName, pagerAdapter != null ? pagerAdapter.getSelectedId() : null);
        }
        headFloatingIcon.setOnHeadPanelOpenListener(new HeadFloatingIcon.HeadFloatingIconListener() {
            @Override
            public void onOpenChooseHeadPanel() {
                if (pagerAdapter != null) {
                    openChooseHeadPanel(pagerAdapter.getSelectedId());
                }
            }

            @Override
            public void onLaunchTorviRelFlow() {
                openTorviRel();
            }
        });
        if ((ContentPrefs.getInstance().getCount(false) + ContentPrefs.getInstance().getCount(true)) % 2 == 0)
            headFloatingIcon.animateText();
    }

    protected int getTordaRixIdInternal() {
        // Returns -1 while no adapter exists.
        if (pagerAdapter != null) {
            return pagerAdapter.getSelectedId();
        }
        return -1;
    }

    public void setViewConfig(BobbleStickerView.StickerConfig config) {
        // Runs after construction. It fixes screenName, configures the renderer, reads the
        // deep-link pack id from the extras, subscribes to head changes and triggers the first
        // loadPacks. Tab and pager backgrounds change only when the config value is not -1.
        this.viewConfig = config;
        screenName = config.isKeyboard() ? "kb_sticker_screen" : "app_sticker_screen";
        if (viewConfig.getTabBackgroundColor() != -1)
            binding.tabs.setBackgroundColor(viewConfig.getTabBackgroundColor());
        if (viewConfig.getPagerBackgroundColor() != -1)
            binding.viewPager.setBackgroundColor(viewConfig.getPagerBackgroundColor());
        contentRenderer.setScreenName(this.screenName);
        contentRenderer.setKeyboardView(viewConfig.isKeyboard());
        contentRenderer.setPackageName(viewConfig.getPackageName());
        attachHeadSelectionListener();
        ContentPrefs.getInstance().setKeyboardMode(viewConfig.isKeyboard());
        this.otfText = config.getOtfText();
        final Bundle extras = config.getExtras();
        if (extras != null) {
            deepLinkPackId = extras.getInt("deep_link_pack_id", 0);
        }
        keywords = viewConfig.getTags();

        if (headModule != null) {
            BobbleHeadManager headManager = headModule.getHeadManager();
            disposables.add(headManager.getAnyHeadChangeListener()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onAnyHeadChanged));
        }

        // Loading starts after the deep-link id is read, so findInitialPosition can honour it.
        loadPacks(getContext(), -1);

        binding.storeButton.setOnClickListener(this::onStoreClick);
        binding.chooseHeadContainer.setOnClickListener(new StressProofClickListener() {
            @Override
            public void onHandleClick(View view) {
                hideChooseHeadPanel();
            }
        });
        // Marks the view active, so the adapter that setupPager builds later starts visible.
        setActive(true);
        if (headFloatingIcon != null) {
            this.headFloatingIcon.updateEventParams(viewConfig.isKeyboard(), screenName, pagerAdapter != null ? pagerAdapter.getSelectedId() : null);
        }
    }

    private void onStoreClick(View view) {
        openStore();
    }

    public void setActive(boolean active) {
        // The value is stored so that an adapter created later picks it up in setupPager.
        this.active = active;
        if (pagerAdapter != null) {
            pagerAdapter.setVisible(active);
        }
    }

    public void setOtfText(@Nullable String otfText) {
        // null becomes an empty string, so analytics and the adapter query always receive text.
        if (otfText == null) {
            this.otfText = "";
        } else {
            this.otfText = otfText;
        }
        if (pagerAdapter != null) {
            pagerAdapter.setQuery(this.otfText);
        }
    }

    protected void setPackIdChangedListenerInternal(BobbleStickerView.PackIdListener listener) {
        // Wrapping keeps a null listener harmless and keeps the pack-viewed analytics in
        // onPackShown.
        this.packIdChangedListener = new PackIdListenerWrapper(listener);
    }

    void applyStyleAttributes(Context context, AttributeSet attrs) {
        // Reads the BobbleStickerView styleable attributes, falling back to library resources or
        // to transparent, and applies them to the inflated binding, which must therefore already
        // be set. The TypedArray is recycled before the binding is touched.
        TypedArray element = context.obtainStyledAttributes(attrs, R.styleable.BobbleStickerView);
        primaryColor = element.getColor(R.styleable.BobbleStickerView_bsvPrimaryColor, ContextCompat.getColor(context, R.color.bobble_content_primary_color));
        int topBackgroundColor = element.getColor(R.styleable.BobbleStickerView_bsvTopBarBackgroundColor, ContextCompat.getColor(context, R.color.bobble_content_top_bar));
        setBackgroundColor(element.getColor(R.styleable.BobbleStickerView_bsvBackgroundColor, Color.TRANSPARENT));
        boolean topBarRoundCurved = element.getBoolean(R.styleable.BobbleStickerView_bsvTopBarRoundCurved, true);
        float topBarElevation = element.getDimension(R.styleable.BobbleStickerView_bsvTopBarElevation, context.getResources().getDimension(R.dimen.bobble_content_top_bar_elevation));
        textColor = element.getColor(R.styleable.BobbleStickerView_bsvTextColor, ContextCompat.getColor(context, R.color.bobble_content_text));
        errorResId = element.getResourceId(R.styleable.BobbleStickerView_bsvErrorResource, 0);
        columnMax = element.getInt(R.styleable.BobbleStickerView_bsvColumnCount, 3);
        itemBackgroundColor = element.getColor(R.styleable.BobbleStickerView_bsvItemBackgroundColor, Color.TRANSPARENT);
        int dividerColor = element.getColor(R.styleable.BobbleStickerView_bsvDividerColor, ContextCompat.getColor(context, R.color.bobble_content_divider_color));
        float topBarHeight = element.getDimension(R.styleable.BobbleStickerView_bsvTopBarHeight, -1);
        headThemeParams.setPrimaryColor(element.getColor(R.styleable.BobbleStickerView_bsvHeadPanelPrimaryColor, headThemeParams.getPrimaryColor()));
        headThemeParams.setBackgroundColor(element.getColor(R.styleable.BobbleStickerView_bsvHeadPanelBackgroundColor, headThemeParams.getBackgroundColor()));
        headThemeParams.setTopBarColor(element.getColor(R.styleable.BobbleStickerView_bsvHeadPanelTopBarColor, headThemeParams.getTopBarColor()));
        headThemeParams.setItemTextColor(element.getColor(R.styleable.BobbleStickerView_bsvHeadPanelItemTextColor, headThemeParams.getItemTextColor()));
        headThemeParams.setTitleTextColor(element.getColor(R.styleable.BobbleStickerView_bsvHeadPanelTitleTextColor, headThemeParams.getTitleTextColor()));
        headThemeParams.setItemBackgroundColor(element.getColor(R.styleable.BobbleStickerView_bsvHeadPanelItemBackgroundColor, headThemeParams.getItemBackgroundColor()));
        headThemeParams.setBorderColor(element.getColor(R.styleable.BobbleStickerView_bsvHeadPanelItemBorderColor, headThemeParams.getBorderColor()));
        element.recycle();
        // A topBarHeight of -1 means the attribute was absent, and the layout height is kept.
        if (topBarHeight != -1)
            binding.topBar.getLayoutParams().height = (int) topBarHeight;
        binding.divider.setBackgroundColor(dividerColor);
        binding.tabs.setIndicatorColor(primaryColor);
        // A rounded bar uses the drawable tinted with the top bar colour; otherwise the bar gets a
        // flat colour.
        if (topBarRoundCurved) {
            binding.topBar.setBackgroundResource(R.drawable.bobble_content_top_bar_background);
            DrawableCompat.setTint(binding.topBar.getBackground(), topBackgroundColor);
        } else {
            binding.topBar.setBackgroundColor(topBackgroundColor);
        }
        binding.topBar.setElevation(topBarElevation);
    }

    public void selectPage(int pagePosition, Boolean smooth) {
        // currentPage is set before the pager moves, so code reading it during the change sees the
        // new page. The pager always switches without animation, and the adapter gets removeImage
        // for that page before being told its data changed.
        currentPage = pagePosition;
        updateHeadVisibility(pagePosition);
        binding.viewPager.setCurrentItem(pagePosition, false);
        if (pagerAdapter != null) {
            pagerAdapter.removeImage(pagePosition);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public void setStickerShareListener(@Nullable StickerShareListener stickerShareListener) {
        this.stickerShareListener = stickerShareListener;
    }

    public void setTopSeparatorColor(int topSeparatorColor) {
        this.topSeparatorColor = topSeparatorColor;
    }

    private static Boolean saveImageToGallery(BaseContentOutput content) {
        // Runs on the io scheduler through saveImage and returns FileUtil's result for the
        // output's local path.
        return FileUtil.saveImageToGallery(content.getLocalPath());
    }

    private void onDeleteConfirmed(int contentId, DialogInterface dialogInterface, int which) {
        deleteSticker(contentId);
    }

    private static void onDeleteCancelled(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    private void showSaveResult(BaseContentOutput output, Boolean status) {
        // A successful save is recorded through ContentShareHelper in the same way as a share, and
        // both outcomes show a toast.
        if (status) {
            ContentShareHelper.instance.shareContent(output.getSourceContent());
            GeneralUtils.showToast(context, context.getString(R.string.bobble_content_saved_in_gallery_successful));
            return;
        }
        GeneralUtils.showToast(context, context.getString(R.string.bobble_content_failed_to_save_in_gallery));
    }

    private void saveOrShare(boolean saveToDevice, BaseContentOutput baseContentOutput) {
        // The save path writes to the gallery on a background thread; the other path hands the URI
        // to the share listener.
        if (saveToDevice) {
            saveImage(baseContentOutput);
        } else {
            shareSticker(baseContentOutput);
        }
    }

    /**
     * Forwards both callbacks to an optional listener. onPackShown also logs a pack view, but only
     * when some part of this view is visible on screen.
     */
    private class PackIdListenerWrapper implements BobbleStickerView.PackIdListener {
        BobbleStickerView.PackIdListener wrappedListener;

        public PackIdListenerWrapper(BobbleStickerView.PackIdListener listener) {
            this.wrappedListener = listener;
        }

        @Override
        public void onPackChanged(int packId) {
            if (wrappedListener != null) {
                wrappedListener.onPackChanged(packId);
            }
        }

        @Override
        public void onPackShown(int packId) {
            if (wrappedListener != null) {
                wrappedListener.onPackShown(packId);
            }

            int toVisibleValue = ViewUtil.getVisiblePercentage(CustomStickerPackView.this);
            if (toVisibleValue > 0) {
                String locale = ContextUtils.INSTANCE.getLocale(context).toString();
                StickerPackAnalytics.instance.logPackViewed(packId, locale, screenName, viewConfig.isKeyboard(), otfText);
            }
        }
    }
}
