/*
 * Lays out a sticker pack's detail page as a header row with banner, name, count and description,
 * one row per sticker preview, and a final action row with preview and download buttons. Positions
 * map directly: row 0 is the header, rows 1 to stickers.size() are stickers at index position - 1,
 * and the last row holds the actions. setPack supplies the data and must run before the list is
 * measured, since getItemCount and getItemViewType read stickers.size(). setDownloadState and
 * setShowPackActions change how the action row binds, and button taps go to a
 * DetailActionListener.
 */
package app.content.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadarix.bobblesdk.content.ui.R;
import com.quadarix.bobblesdk.core.utils.GeneralUtils;
import com.quadarix.bobblesdk.core.views.StressProofClickListener;

import app.content.ContentItem;
import app.content.TordaRix;
import databinding.PackActionBinding;
import databinding.StickerItemBinding;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The type Sticker pack detail adapter.
 */
public class StickerPackDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String bannerUrl;

    private List<ContentItem> stickers;
    private TordaRix pack;
    private final int margin;
    private final Context context;
    /**
     * A value of 1 hides the download button; any other value shows it enabled.
     */
    private int downloadState = 0;
    private List<Integer> placeholderColors = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private DetailActionListener listener;
    /**
     * Read on each bind of the action row.
     */
    private boolean showPackActions = true;

    /**
     * Instantiates a new Sticker pack detail adapter.
     *
     * @param context the context
     */
    public StickerPackDetailAdapter(Context context) {
        margin = (int) context.getResources().getDimension(R.dimen.bobble_content_store_item_margin);
        this.context = context;
    }

    /**
     * Treats the sticker index modulo 3 as its column; every column's start plus end margin totals
     * 2.6 × margin, so all cells lose the same width. With margin 10, the left column gets 20 and
     * 6, the middle 14 and 14, the right 6 and 20.
     */
    private void applyMargins(AppCompatImageView img, int position) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) img.getLayoutParams();
        if (position % 3 == 0) {
            layoutParams.setMarginStart(margin * 2);
            layoutParams.setMarginEnd((int) (margin * 0.6));
        } else if (position % 3 == 2) {
            layoutParams.setMarginStart((int) (margin * 0.6));
            layoutParams.setMarginEnd(margin * 2);
        } else {
            layoutParams.setMarginStart((int) (margin * 1.4));
            layoutParams.setMarginEnd((int) (margin * 1.4));
        }
    }

    /**
     * Sets pack.
     *
     * @param stickers  the stickers
     * @param pack      the pack
     * @param bannerUrl the banner url
     */
    public void setPack(List<ContentItem> stickers, TordaRix pack, String bannerUrl) {
        // Stores the data and reshuffles the placeholder palette without notifying, so the caller
        // decides when rows refresh.
        this.stickers = stickers;
        this.bannerUrl = bannerUrl;
        this.pack = pack;
        placeholderColors = GeneralUtils.getArrayInListFormat(context.getResources().getIntArray(R.array.bobble_core_placeholder_colors));
        Collections.shuffle(placeholderColors);

    }

    /**
     * Sets download state.
     *
     * @param state the state
     */
    public void setDownloadState(int state) {
        // The action row sits after the header and all stickers, at stickers.size() + 1, so only
        // that row is rebound; before setPack there is no list and nothing is notified.
        this.downloadState = state;
        if (stickers != null) {
            // Notify the last item which is the button
            notifyItemChanged((int) (stickers.size() + 1));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PackItemViewHolder) {
            StickerItemBinding binding = ((PackItemViewHolder) holder).binding;
            // Row 0 is the header, so the sticker index and its column are one less than the
            // adapter position.
            ContentItem sticker = stickers.get(position - 1);
            applyMargins(binding.image, position - 1);
            // Images load only while the context is still valid for Glide; otherwise the image
            // view keeps its old content.
            if (GeneralUtils.isValidContextForGlide(context)) {
                Glide.with(context).load(sticker.getPreviewUrl()).centerCrop().placeholder(new ColorDrawable(placeholderColors.get((int) (position % placeholderColors.size())))).into(binding.image);
            }
        }
        if (holder instanceof PackDetailHeaderViewHolder) {
            PackDetailHeaderViewHolder binding = (PackDetailHeaderViewHolder) holder;
            if (GeneralUtils.isValidContextForGlide(context)) {
                // The banner's placeholder uses the same palette cycling as sticker rows, by
                // adapter position modulo the palette size.
                Glide.with(context).load(bannerUrl).centerCrop().placeholder(new ColorDrawable(placeholderColors.get((int) (position % placeholderColors.size())))).into(binding.banner);
            }

            binding.packName.setText(pack.getName());
            // The count shown is the size of the sticker list passed to setPack.
            String title = context.getString(R.string.stickers_count, stickers.size());
            binding.packSize.setText(title);
            binding.packDescription.setText(pack.getDescription());
        }
        if (holder instanceof PackActionViewHolder) {
            PackActionBinding binding = ((PackActionViewHolder) holder).binding;
            // The preview button follows showPackActions on every bind.
            if (!showPackActions){
                binding.previewButton.setVisibility(View.GONE);
            } else {
                binding.previewButton.setVisibility(View.VISIBLE);
            }
            // Listeners are set again on every bind; taps are dropped while no
            // DetailActionListener is set.
            binding.previewButton.setOnClickListener(new StressProofClickListener() {
                @Override
                public void onHandleClick(View v) {
                    if (listener != null) {
                        listener.onPreviewClick();
                    }
                }
            });
            // The else branch also resets enabled state and label, so a recycled row never keeps a
            // previous download state.
            if (downloadState == 1) {
                binding.downloadButton.setVisibility(View.GONE);
            } else {
                binding.downloadButton.setEnabled(true);
                binding.downloadButton.setVisibility(View.VISIBLE);
                binding.downloadButton.setText(context.getString(R.string.free_download));
            }
            binding.downloadButton.setOnClickListener(new StressProofClickListener() {
                @Override
                public void onHandleClick(View v) {
                    if (listener != null) {
                        listener.onDownloadClick();
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View sticker;
        // Codes match getItemViewType: 0 for the banner header, 2 for the action row, and any
        // other code builds a sticker row.
        if (viewType == 0) {
            sticker = inflater.inflate(R.layout.item_bobble_content_banner_detail, parent, false);
            return new PackDetailHeaderViewHolder(sticker);
        }
        if (viewType == 2) {
            return new PackActionViewHolder(PackActionBinding.inflate(inflater, parent, false));
        }
        return new PackItemViewHolder(StickerItemBinding.inflate(inflater, parent, false));
    }

    /**
     * Ends the adapter's composite of subscriptions.
     */
    public void dispose() {
        disposables.dispose();
    }

    /**
     * Show pack actions.
     *
     * @param showPackActions the show pack actions
     */
    public void setShowPackActions(boolean showPackActions) {
        this.showPackActions = showPackActions;
    }

    @Override
    public int getItemCount() {
        // One header row and one action row around the stickers; for example 6 stickers give 8
        // rows.
        return stickers.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 6 stickers, position 0 is type 0, positions 1 to 6 are type 1 and position 7 is
        // type 2.
        if (position == 0) {
            return 0;
        } else {
            return position < stickers.size() + 1 ? 1 : 2;
        }
    }

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    public void setListener(DetailActionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives taps on the action row's preview and download buttons.
     */
    public interface DetailActionListener {
        void onPreviewClick();

        void onDownloadClick();
    }

    private static class PackItemViewHolder extends RecyclerView.ViewHolder {
        private final StickerItemBinding binding;

        private PackItemViewHolder(@NonNull StickerItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
    private static class PackDetailHeaderViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView banner;
        private final TextView packName;
        private final TextView packSize;
        private final TextView packDescription;

        private PackDetailHeaderViewHolder(View itemView) {
            super(itemView);
            banner=itemView.findViewById(R.id.stickerPackBanner);
            packName = itemView.findViewById(R.id.stickerPackName);
            packSize = itemView.findViewById(R.id.stickerPackSize);
            packDescription = itemView.findViewById(R.id.stickerPackDescription);
        }
    }

    private static class PackActionViewHolder extends RecyclerView.ViewHolder {
        private final PackActionBinding binding;

        private PackActionViewHolder(@NonNull PackActionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
