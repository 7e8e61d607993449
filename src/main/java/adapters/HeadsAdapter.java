/*
 * Keeps its own copy of one section's heads and a map from gender value to the character id of the
 * current head. updateList replaces the copy, addHead puts a matching head on top, and
 * setCurrentHead records the current head per gender. Binding marks a row selected when its
 * character id equals the one stored for its gender, and passes the section with each tap so one
 * listener can serve both sections.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.core.model.HeadCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.ui.binding.WigRepository;

/**
 * One section of the heads screen: the user's own heads or ("fnf") friends' heads. The current
 * head of each gender shows selected; a tap goes to the listener with the section.
 */
public class HeadsAdapter extends RecyclerView.Adapter<HeadsAdapter.HeadHolder> {

    public interface HeadClickListener {
        void onHeadSelected(BobbleHead head, String headSource);
    }

    static class HeadHolder extends RecyclerView.ViewHolder {
        final WigRepository binding;

        HeadHolder(WigRepository binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private final HeadClickListener listener;
    private final Context context;
    private final String section;
    private final List<BobbleHead> heads = new ArrayList<>();
    private final Map<String, Long> currentHeads = new HashMap<>();

    public HeadsAdapter(HeadClickListener listener, Context context, String section) {
        this.listener = listener;
        this.context = context;
        this.section = section;
    }

    /**
     * Copies the elements rather than keeping the caller's list, so later changes to that list
     * don't show until the next call.
     */
    public void updateList(List<BobbleHead> list) {
        heads.clear();
        heads.addAll(list);
        notifyDataSetChanged();
    }

    /** Puts a new head first when it belongs to this section and isn't listed yet. */
    public void addHead(BobbleHead head) {
        // Skips a head whose category doesn't match the section: an FNF head reaching a section
        // other than "fnf" gives true != false and returns, and so does a non-FNF head reaching
        // "fnf".
        if ((head.getHeadCategory() == HeadCategory.FNF) != "fnf".equals(section)) {
            return;
        }
        for (BobbleHead each : heads) {
            if (each.getCharacterId() == head.getCharacterId()) {
                return;
            }
        }
        // Inserted at the top with notifyItemInserted, so only the new row is added instead of a
        // full rebind.
        heads.add(0, head);
        notifyItemInserted(0);
    }

    public void setCurrentHead(Gender gender, Long characterId) {
        // One id per gender: a second call for the same gender replaces the first, and the full
        // rebind clears the old row's selection, since its position isn't tracked.
        currentHeads.put(gender.getValue(), characterId);
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HeadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HeadHolder(WigRepository.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HeadHolder holder, int position) {
        BobbleHead head = heads.get(position);
        Glide.with(context).load(head.getHeadPath()).into(holder.binding.headImage);
        holder.binding.headName.setText(head.getName());
        // Objects.equals copes with a gender that has no entry, where the map gives null.
        holder.itemView.setSelected(Objects.equals(currentHeads.get(head.getGender()), head.getCharacterId()));
        holder.itemView.setOnClickListener(v -> listener.onHeadSelected(head, section));
    }

    @Override
    public int getItemCount() {
        return heads.size();
    }
}
