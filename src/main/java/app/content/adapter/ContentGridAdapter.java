/*
 * Shows one content pack as a RecyclerView grid whose rows are kept in a single mixed list: a
 * header marker, the pack's ContentItem entries, optional injected app.ui.ContentItem views and an
 * optional footer marker. The constructor sizes square cells and picks a column count from the
 * screen width and orientation. setContent then fills the list and asks up to three injectors from
 * config.headCache whether they can show, inserting each at once or after a background check.
 * Until setReady runs, getItemCount reports zero, so inserts and removals are announced to the
 * RecyclerView only after that. Row identity or class decides the view type, span width and
 * holder, and taps and footer buttons are passed to a ContentGridListener.
 */
package app.content.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobblesdk.content.ui.R;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.GeneralUtils;
import com.quadarix.bobblesdk.core.utils.ViewUtil;
import com.quadarix.bobblesdk.core.views.DoubleTapTouchListener;

import app.content.ContentItem;
import app.content.TordaRix;
import app.content.ContentRenderer;
import metadata.ContentMetadata;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The type Content items adapter.
 */
public class ContentGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements app.ui.ContentItem.ItemCallbacks {

    /**
     * Identity sentinels for the header and footer rows, compared with == in getItemViewType and
     * getSpanSize, so no ContentItem can be mistaken for them.
     */
    private static final Object HEADER_MARKER = new Object();
    private static final Object FOOTER_MARKER = new Object();
    private final Context context;
    private final List<String> headerLabels;
    private final ContentGridListener listener;
    private final boolean showDelete;
    /**
     * Side length in pixels of every square sticker cell and of injected cells whose layout id is
     * not negative.
     */
    private final int itemSize;
    private final StickerPagerAdapter.PagerConfig config;
    /**
     * Mixed row list holding HEADER_MARKER, ContentItem, app.ui.ContentItem and FOOTER_MARKER
     * entries. Each row's view type and span size come from its class or identity.
     */
    private final List<Object> items = new ArrayList<>();
    private final ContentMetadata searchState;
    private final app.ui.ContentItem topInjector;
    private final app.ui.ContentItem midInjector;
    private final app.ui.ContentItem bottomInjector;
    private final ContentRenderer renderingContext;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The list last passed to setContent; insertInjected clamps an injector's offset to its size.
     */
    List<ContentItem> stickers;
    TordaRix sourcePack;
    /**
     * Held back until setReady copies it into packPosition, which the delete callback reports.
     */
    int pendingPosition;

    private String query;
    private int packPosition;
    /**
     * Pack whose name the header shows and whose delete flag controls the footer's delete button;
     * null until setReady or setPack sets it.
     */
    private TordaRix displayedPack;

    private RecyclerView recyclerView;
    /**
     * Once true it stays true; before that the grid reports no rows, so every notify call is
     * skipped.
     */
    private boolean isReady = false;

    private final List<Integer> placeholderColors;
    private final int spanCount;
    /**
     * Not final because landscape mode spreads the leftover width into a recomputed margin.
     */
    private int itemMargin;

    ContentGridAdapter(Context context, ContentGridListener listener, int position, String query,
                       StickerPagerAdapter.PagerConfig config, int contentItemFactoryIndex, boolean showDelete,
                       ContentRenderer renderingContext, ContentMetadata searchState) {
        this.context = context;

        this.config = config;
        this.packPosition = position;
        this.listener = listener;
        this.query = query;

        this.searchState = searchState;

        placeholderColors = GeneralUtils.getArrayInListFormat(context.getResources().getIntArray(R.array.bobble_core_placeholder_colors));
        this.showDelete = showDelete;
        Collections.shuffle(placeholderColors);

        itemMargin = (int) context.getResources().getDimension(R.dimen.bobble_content_item_margin);
        // Usable width is the full display width minus an outer margin on each side; for example
        // 1080 wide with an 8 px margin gives 1064.
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels - (itemMargin * 2);
        int n;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait takes the column count from config.maxRecycled and divides what is left
            // after two margins per cell; for example 1064 wide, 8 px margin and 4 columns gives
            // (1064 - 64) / 4 = 250 px cells.
            n = config.maxRecycled;
            spanCount = n;
            itemSize = (screenWidth - (itemMargin * n * 2)) / n;
        } else {
            itemSize = (int) context.getResources().getDimension(R.dimen.bobble_content_item_size_landscape);
            // Landscape keeps a fixed cell size and fits as many whole cells as possible; for
            // example 2000 wide, 200 px cells and 8 px margin give floor(2000 / 216) = 9 columns.
            n = (int) Math.floor((screenWidth * 1.0f) / (itemMargin * 2 + itemSize));
            spanCount = n;
            // Spreads the unused width evenly as margins; continuing the example, (2000 - 9 × 200)
            // / 18 = 11 px on each side of every cell.
            itemMargin = (int) ((screenWidth - (itemSize * n)) * 1.0f / (n * 2));
        }
        // Without a headCache the grid has no injected rows, and all three injector fields stay
        // null.
        if (config.headCache != null) {
            this.topInjector = config.headCache.createItem(position, contentItemFactoryIndex);
            this.midInjector = config.headCache.createFallbackItem(position, contentItemFactoryIndex);
            this.bottomInjector = config.headCache.createCompactItem(position, contentItemFactoryIndex);
        } else {
            this.topInjector = null;
            this.midInjector = null;
            this.bottomInjector = null;
        }
        this.renderingContext = renderingContext;
        headerLabels = config.tags;
    }

    /**
     * Places the top injector directly before the header, or any other injector directly after the
     * last sticker; it does nothing when that anchor row is missing.
     */
    private void insertInjector(app.ui.ContentItem item, boolean top) {
        int location;
        if (top) {
            location = items.indexOf(HEADER_MARKER);
            if (location == -1) return;
        } else {
            location = lastPackIndex();
            if (location == -1) return;
            location++;
        }
        items.add(location, item);
        // Notifying before setReady would announce a row the RecyclerView cannot see, because
        // getItemCount still returns zero.
        if (isReady) {
            notifyItemInserted(location);
            // A row inserted at index 0 sits above the current first visible row, so the grid is
            // scrolled back to show it.
            if (recyclerView != null && location == 0) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    private void insertInjected(app.ui.ContentItem item) {
        int stickersCount = stickers.size();
        // The injector's layout id serves as its offset among the stickers; 0 places it before the
        // first sticker.
        int position = item.getLayoutId();

        if (position < 0) {
            throw new IllegalArgumentException("position cannot be less than 0 for in content item injectors");
        }

        /*
         * Keeps the position within the stickers size, so a larger position
         * places the item after the last sticker
         */
        if (position > stickersCount) {
            position = stickersCount;
        }

        /*
         * The position is relative to the first sticker, since the header
         * comes before it in the list
         */
        int stickerStartLocation = firstPackIndex();
        if (stickerStartLocation == -1) return;
        // For example, with the header at 0, the first sticker at 1 and an offset of 3, the item
        // goes to index 4, after three stickers; an offset of 20 in a 10-sticker pack is clamped
        // to 10, after the last one.
        items.add(stickerStartLocation + position, item);
        if (isReady) {
            notifyItemInserted(stickerStartLocation + position);
        }
    }

    /**
     * Adds an injector to the list only if it reports it can handle the grid, and picks the
     * insertion path by which injector it is.
     */
    private void injectIfReady(final app.ui.ContentItem item) {
        // Pinned injectors run canHandle on the io scheduler and insert on the main thread through
        // onInjectorLoaded, always by offset; the subscription is kept in disposables so onDestroy
        // can cancel it, and errors are only printed.
        if (item.isPinned()) {
            final ContentGridAdapter outer = this;
            disposables.add(Single.fromCallable(item::canHandle)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(success -> outer.onInjectorLoaded(item, success))
                    .subscribe(success -> { }, Throwable::printStackTrace));
        } else if (item.canHandle()) {
            // Non-pinned top and mid injectors become full-width rows, the mid one after the last
            // sticker; the bottom one is placed by offset.
            if (item == topInjector || item == midInjector) {
                insertInjector(item, item == topInjector);
            } else {
                insertInjected(item);
            }
        }
    }

    private void setItems(List<ContentItem> stickers) {
        // Appends to items without clearing them, so the header precedes the stickers and each
        // synchronously accepted injector is in place before the footer is added.
        items.add(HEADER_MARKER);
        items.addAll(stickers);
        if (topInjector != null) {
            attachInjector(topInjector);
            injectIfReady(topInjector);
        }
        if (midInjector != null) {
            attachInjector(midInjector);
            injectIfReady(midInjector);
        }
        if (bottomInjector != null) {
            attachInjector(bottomInjector);
            injectIfReady(bottomInjector);
        }
        // By Java precedence the footer is added when showDelete is set, or when title or manual
        // download mode applies and sourcePack allows user delete.
        if ((config.showTitle || !config.autoDownload) && (sourcePack != null && sourcePack.isAllowedUserDelete()) || showDelete) {
            items.add(FOOTER_MARKER);
        }
    }

    /**
     * Both scans return the index of the first or last sticker row, or -1 when the list holds no
     * ContentItem.
     */
    private int firstPackIndex() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ContentItem) {
                return i;
            }
        }
        return -1;
    }

    private int lastPackIndex() {
        for (int i = items.size() - 1; i >= 0; --i) {
            if (items.get(i) instanceof ContentItem) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Main-thread result of a pinned injector's canHandle; a false result leaves the list
     * unchanged.
     */
    private void onInjectorLoaded(app.ui.ContentItem item, Boolean success) {
        if (!success) return;
        insertInjected(item);
    }

    private void onNextClicked(View view) {
        if (listener != null) {
            listener.onNextPack();
        }
    }

    /**
     * Reports the footer holder's current adapter position together with the pack position set by
     * setReady.
     */
    private void onDeleteClicked(RecyclerView.ViewHolder holder, View view) {
        if (listener != null) {
            listener.onDeleteSticker(packPosition, holder.getAdapterPosition());
        }
    }

    /**
     * Registers this adapter for onRefresh and onItemRemoved before the injector is asked
     * whether it can handle the grid.
     */
    private void attachInjector(app.ui.ContentItem item) {
        item.setInjectorCallbacks(this);
        item.setContext(context);
        item.onViewAttached();
    }

    @Override
    public void onRefresh() {
        // Injector callback, passed on so the listener can react to refreshed content.
        if (listener != null)
            listener.onContentReady();
    }

    @Override
    public void onItemRemoved(final app.ui.ContentItem item) {
        // Identity lookup, so only this exact injector instance is removed.
        int injectorIndex = items.indexOf(item);
        // Returns when the injector is not in items (-1).
        if (injectorIndex < 0) return;

        item.onDetach();

        // Top and mid injectors occupy their own full-width row, so removing them needs no
        // reshuffle of stickers.
        if (item == topInjector || item == midInjector) {
            items.remove(item);
            if (isReady) notifyItemRemoved(injectorIndex);
            return;
        }

        // Taken before removal, so after the removal the last sticker sits at lastPackIndex - 1.
        int lastPackIndex = lastPackIndex();
        if (lastPackIndex == -1) return;

        items.remove(item);
        if (isReady) notifyItemRemoved(injectorIndex);

        // Fills the gap with the last sticker to keep the grid without holes; for example, an
        // injector at 3 and the last sticker at 10 leave that sticker at 9, which is then moved to
        // 3.
        if (lastPackIndex > injectorIndex) {
            items.add(injectorIndex, items.remove(lastPackIndex - 1));
            if (isReady) notifyItemMoved(lastPackIndex - 1, injectorIndex);
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setReady, which makes the first full refresh show the whole list
        // at once.
        if (!isReady) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int value) {
        Object item = items.get(value);
        if (item == HEADER_MARKER) {
            return 2;
        }
        if (item == FOOTER_MARKER) {
            return 3;
        }
        if (item instanceof ContentItem) {
            return 1;
        }
        if (item instanceof app.ui.ContentItem) {
            return 4;
        }
        throw new IllegalStateException("Unknown item view type");
    }

    /**
     * Width in grid columns: header, footer, top and mid injectors span the full row, while
     * stickers and offset injectors take one cell.
     */
    public int getSpanSize(int position) {
        Object item = items.get(position);
        if (item == HEADER_MARKER || item == FOOTER_MARKER) {
            return getSpanCount();
        }
        if (item instanceof ContentItem) {
            return 1;
        }
        if (item instanceof app.ui.ContentItem) {
            if (item == topInjector || item == midInjector) {
                return getSpanCount();
            }
            return 1;
        }
        throw new IllegalStateException("Unknown position : " + position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for insertInjector, which scrolls to the top after a row is added at index 0.
        this.recyclerView = recyclerView;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any binding failure is logged, and the row is left as it was.
        try {
            Object object = items.get(position);
            if ((holder instanceof InjectedViewHolder) && (object instanceof app.ui.ContentItem)) {
                app.ui.ContentItem item = (app.ui.ContentItem) object;
                CardView cardView = ((InjectedViewHolder) holder).card;
                // The injector's view may still sit in another card from an earlier bind, so it is
                // detached from that parent before being added here.
                View view = item.getOrCreateView(cardView);
                cardView.removeAllViews();
                ViewUtil.detachViewFromParent(view);
                cardView.addView(view);
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
                int height;
                // A negative layout id makes a full-width row of natural height; otherwise the
                // card is a square cell like a sticker.
                if (item.getLayoutId() < 0) {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = height;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    height = itemSize;
                    layoutParams.width = height;
                    layoutParams.height = height;
                }
            } else if (holder instanceof StickerViewHolder && object instanceof ContentItem) {
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
                // Stickers are always square cells of itemSize with the shared margin on every
                // side.
                layoutParams.width = layoutParams.height = itemSize;

                ((StickerViewHolder) holder).cardView.setCardBackgroundColor(config.emptyResource);

                // The placeholder color cycles through the shuffled palette by position; with 5
                // colors, position 7 uses index 2.
                ColorDrawable placeHolderDrawable =
                        new ColorDrawable(placeholderColors.get((int) (position % placeholderColors.size())));

                StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
                final ContentItem sticker = (ContentItem) object;
                stickerViewHolder.stickerImages.setContentRenderingContext(renderingContext);
                // One tap opens the sticker, a double tap opens it with the double-click flag set.
                stickerViewHolder.stickerImages.setOnTouchListener(new DoubleTapTouchListener(context) {

                    @Override
                    public void onClick() {
                       openSticker(sticker, searchState, false);
                    }

                    @Override
                    public void onDoubleTap() {
                        openSticker(sticker, searchState, true);
                    }
                });
                stickerViewHolder.stickerImages.setContent(sticker, searchState);
            } else if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // Title is left unchanged while no pack is displayed.
                if (displayedPack != null){
                    headerViewHolder.title.setTextColor(config.backgroundColor);
                    headerViewHolder.title.setText(displayedPack.getName());
                }
            } else if (holder instanceof FooterViewHolder) {
                FooterViewHolder footerHolder = (FooterViewHolder) holder;
                // Next button follows showDelete, delete button follows the displayed pack's
                // delete permission.
                footerHolder.nextButton.setVisibility(showDelete ? View.VISIBLE : View.GONE);
                footerHolder.deleteButton.setVisibility(
                        displayedPack != null && displayedPack.isAllowedUserDelete() ? View.VISIBLE : View.GONE);
                footerHolder.nextButton.setOnClickListener(this::onNextClicked);
                footerHolder.deleteButton.setOnClickListener(view1 -> onDeleteClicked(holder, view1));
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);

                // The divider appears only when both buttons are visible, so it never separates a
                // button from empty space.
                boolean showDivider = footerHolder.deleteButton.getVisibility() == View.VISIBLE
                        && footerHolder.nextButton.getVisibility() == View.VISIBLE;
                footerHolder.divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            BLog.printStackTrace(e);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                     int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Each case matches a code returned by getItemViewType.
        switch (viewType) {
            case 2:
                view = inflater.inflate(R.layout.item_bobble_content_sticker_header, parent, false);
                return new HeaderViewHolder(view);
            case 3:
                view = inflater.inflate(R.layout.item_bobble_content_sticker_footer, parent, false);
                return new FooterViewHolder(view);
            case 1:
                view = inflater.inflate(R.layout.bobble_content_single_pagger_sticker, parent, false);
                return new StickerViewHolder(view);
            case 4:
                CardView cardView =
                        (CardView) inflater.inflate(R.layout.bobble_content_injected_item, parent, false);
                return new InjectedViewHolder(cardView);
            default:
                throw new IllegalStateException("Unknown viewType: " + viewType);
        }
    }

    /**
     * Disposing first cancels pending canHandle checks, so onInjectorLoaded cannot insert rows
     * after teardown; then each existing injector is detached.
     */
    public void onDestroy() {
        disposables.dispose();
        if (topInjector != null) {
            topInjector.onDetach();
        }
        if (midInjector != null) {
            midInjector.onDetach();
        }
        if (bottomInjector != null) {
            bottomInjector.onDetach();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Teardown is tied to leaving the RecyclerView, so an adapter that has been detached no
        // longer has live injectors.
        onDestroy();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Lets the content view release what it shows before the holder is reused for another
        // sticker.
        if (holder instanceof StickerViewHolder) {
            ((StickerViewHolder) holder).stickerImages.notifyViewRecycled();
        }
    }

    /**
     * Runs only once: commits the pending pack position and pack, then does a full refresh, since
     * the row count jumps from zero to the whole list.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setReady() {
        if (!isReady) {
            packPosition = pendingPosition;
            displayedPack = sourcePack;
            this.isReady = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Updates the shared search state and rebinds every sticker row so each view is set up again
     * with it; header, footer and injector rows are skipped.
     */
    public void setQuery(String query) {
        this.query = query;
        searchState.setInputText(query);
        if (isReady) {
            int i = 0;
            for (Object item : items) {
                if (item instanceof ContentItem) {
                    if (isReady) {
                        notifyItemChanged(i);
                    }
                }
                i++;
            }
        }
    }

    /**
     * Fields are set before setItems because the footer decision reads sourcePack and injector
     * offsets read stickers.
     */
    public void setContent(List<ContentItem> stickers, int position,
                           TordaRix tordaRix) {
        this.stickers = stickers;
        this.pendingPosition = position;
        this.sourcePack = tordaRix;
        setItems(stickers);
    }

    /**
     * Only the header row depends on the displayed pack here, so only it is rebound.
     */
    public void setPack(TordaRix pack) {
        this.displayedPack = pack;
        if (this.isReady) {
            int headerIndex = items.indexOf(HEADER_MARKER);
            if (headerIndex != -1) {
                notifyItemChanged(headerIndex);
            }
        }
    }

    /**
     * Passes the tapped sticker, the current search state and whether it was a double tap.
     */
    private void openSticker(ContentItem item, ContentMetadata state, boolean isDoubleClick) {
        listener.onStickerSelected(item, state, isDoubleClick);
    }

    public int getSpanCount() {
        return spanCount;
    }

    /**
     * Callbacks the grid raises for content refresh, sticker taps and footer buttons.
     */
    public interface ContentGridListener {
        void onContentReady();

        void onSelectedPackChanged(int packId);

        void onStickerSelected(ContentItem sticker, ContentMetadata data, boolean longTap);

        void onNextPack();

        void onDeleteSticker(int packPosition, int position);

    }

    /**
     * Holds the card that each injected view is re-parented into at bind time.
     */
    private static class InjectedViewHolder extends RecyclerView.ViewHolder {

        private final CardView card;

        public InjectedViewHolder(CardView itemView) {
            super(itemView);

            card = itemView;
        }
    }

    /**
     * Holds the content view that renders the sticker and its background card.
     */
    private static class StickerViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        private final BobbleContentView stickerImages;

        private StickerViewHolder(View itemView) {
            super(itemView);
            stickerImages = itemView.findViewById(R.id.sticker_images);
            cardView = itemView.findViewById(R.id.sticker_cardView);
        }
    }

    /**
     * Header row showing the displayed pack's name.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        HeaderViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.sticker_title);
        }
    }

    /**
     * Footer row with next and delete buttons and the divider between them.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {

        private final View deleteButton;
        private final View nextButton;
        private final View divider;

        FooterViewHolder(View view) {
            super(view);

            deleteButton = view.findViewById(R.id.delete_pack);
            nextButton = view.findViewById(R.id.next_pack);
            divider = view.findViewById(R.id.divider1);
        }
    }
}
