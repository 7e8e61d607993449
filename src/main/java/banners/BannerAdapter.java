/*
 * Shows banners in a RecyclerView, one TextView tile each, inflated from item_home_banner.
 * setBanners swaps in a whole new list and redraws every tile. Binding a tile sets its title and a
 * click handler that passes that tile's banner to the listener.
 */
package banners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab's banner strip: one tile per banner; a tap goes to the listener.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerHolder> {

    public interface BannerListener {
        void onBannerClick(Banner banner);
    }

    private final Context context;
    private final BannerListener listener;
    /**
     * Starts empty, so getItemCount is 0 until setBanners is called.
     */
    private List<Banner> banners = new ArrayList<>();

    public BannerAdapter(Context context, BannerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setBanners(List<Banner> banners) {
        // The caller's list is kept by reference, and with no per-item diff every visible tile is
        // rebound.
        this.banners = banners;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BannerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast needs the layout's root to be a TextView; false leaves attaching to
        // RecyclerView.
        return new BannerHolder((TextView) LayoutInflater.from(context).inflate(R.layout.item_home_banner, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BannerHolder holder, int position) {
        Banner banner = banners.get(position);
        holder.title.setText(banner.getTitle());
        // A recycled holder gets a new click handler on each bind, so a tap reports the banner
        // shown at that moment.
        holder.title.setOnClickListener(v -> listener.onBannerClick(banner));
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    static class BannerHolder extends RecyclerView.ViewHolder {
        final TextView title;

        BannerHolder(TextView title) {
            super(title);
            this.title = title;
        }
    }
}
