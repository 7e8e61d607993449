/*
 * Shows the recent stickers in a grid of square cells and sends touches on each cell through a
 * DoubleTapTouchListener. A single tap passes the sticker to the listener to share it, and a
 * double tap passes it with saveToDevice true. When removing is enabled, a long press makes the
 * sticker the one selected. The selected field is shared by the touch callbacks and
 * clearSelection, and each change to it is followed by a notify call so that the changed cell
 * rebinds with its new alpha.
 */
package app.content.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobblesdk.content.ui.R;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.quadarix.bobblesdk.core.views.DoubleTapTouchListener;

import java.util.List;

import app.content.ContentItem;
import app.content.ContentRenderer;
import metadata.ContentMetadata;

/**
 * The recent stickers page: a tap shares a sticker and a double tap saves it. Where removing is
 * enabled, a long press selects a sticker and a tap on the selected one removes it.
 */
public class RecentStickerAdapter extends RecyclerView.Adapter<RecentStickerAdapter.StickerHolder> {

    /**
     * Callbacks to the host. onStickerRemoved is called only after the sticker has left the list
     * and the removal has been notified.
     */
    public interface RecentStickerListener {
        void onStickerClicked(ContentItem sticker, ContentMetadata metadata, boolean saveToDevice);

        void onStickerRemoved(ContentItem sticker);
    }

    private final Context context;
    private final List<ContentItem> stickers;
    private final RecentStickerListener listener;
    private final boolean removable;
    private final StickerPagerAdapter.PagerConfig config;
    private final ContentRenderer renderer;
    /**
     * One ContentMetadata object is passed to every cell's setContent and to every
     * onStickerClicked call.
     */
    private final ContentMetadata metadata = new ContentMetadata();
    /**
     * Holds at most one sticker, or null when none is selected; onBindViewHolder and onClick
     * compare it by reference.
     */
    private ContentItem selected;

    RecentStickerAdapter(Context context, List<ContentItem> stickers, RecentStickerListener listener, boolean removable,
                         StickerPagerAdapter.PagerConfig config, ContentRenderer renderer) {
        this.context = context;
        this.stickers = stickers;
        this.listener = listener;
        this.removable = removable;
        this.config = config;
        this.renderer = renderer;
    }

    /**
     * The column count comes from config.maxRecycled, and onCreateViewHolder divides the screen
     * width by it, so it must be above zero.
     */
    public int getColumnCount() {
        return config.maxRecycled;
    }

    /**
     * Unselects the selected sticker, removing it first when removeSelected is true.
     *
     * @return whether a sticker was selected
     */
    public boolean clearSelection(boolean removeSelected) {
        if (selected == null) {
            return false;
        }
        // The index is taken before selected is cleared, and that position is the one removed or
        // rebound below.
        int index = stickers.indexOf(selected);
        ContentItem sticker = selected;
        // Cleared before the notify calls, so the rebind draws the cell at full alpha.
        selected = null;
        if (removeSelected) {
            stickers.remove(index);
            notifyItemRemoved(index);
            listener.onStickerRemoved(sticker);
        } else {
            notifyItemChanged(index);
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    @NonNull
    @Override
    public StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bobble_content_single_pagger_sticker, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Each cell is square: for example, a 1080 px wide screen and 4 columns give 270 × 270 px
        // cells.
        params.width = params.height = Resources.getSystem().getDisplayMetrics().widthPixels / getColumnCount();
        return new StickerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerHolder holder, int position) {
        ContentItem sticker = stickers.get(position);
        holder.itemView.setAlpha(sticker == selected ? 0.5f : 1f);
        holder.content.setContentRenderingContext(renderer);
        holder.content.setOnTouchListener(new DoubleTapTouchListener(context) {
            @Override
            public void onClick() {
                // A tap on the selected sticker removes it. A tap on another sticker while one is
                // selected only clears the selection and shares nothing. With nothing selected,
                // the tap shares.
                if (sticker == selected) {
                    clearSelection(true);
                } else if (!clearSelection(false)) {
                    listener.onStickerClicked(sticker, metadata, false);
                }
            }

            @Override
            public void onDoubleTap() {
                listener.onStickerClicked(sticker, metadata, true);
            }

            @Override
            public void onLongPress() {
                // Does nothing unless removable. The old selection is cleared first so its cell
                // rebinds at full alpha, then the new sticker is marked and its cell rebound at
                // half alpha.
                if (removable) {
                    clearSelection(false);
                    selected = sticker;
                    notifyItemChanged(stickers.indexOf(sticker));
                }
            }
        });
        holder.content.setContent(sticker, metadata);
    }

    @Override
    public void onViewRecycled(@NonNull StickerHolder holder) {
        // Lets the content view release its rendering when the cell is recycled.
        holder.content.notifyViewRecycled();
    }

    static class StickerHolder extends RecyclerView.ViewHolder {
        private final BobbleContentView content;

        StickerHolder(View view) {
            super(view);
            content = view.findViewById(R.id.sticker_images);
        }
    }
}
