/*
 * Shows one scrolling list built from two lists: head suggestions take the first positions and
 * invite contacts follow, so every position below suggestions.size() is a head row and the rest
 * index into inviteSuggestions. A tap on a row's add button goes to the listener given at
 * construction, and addHead then downloads that suggestion through the head sync manager, drops it
 * from the repository and from this list, and reports the head or the failure to the callback on
 * the main thread.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.widget.ANImageView;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.database.HeadSuggestion;
import com.quadarix.bobbleapp.database.KeyboardSessionManager;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import repository.HeadSuggestionRepository;

/**
 * Suggested friends' heads, each with an add button, followed by the contacts to invite.
 */
public class HeadSuggestionsAdapter extends RecyclerView.Adapter<HeadSuggestionsAdapter.Holder> {

    /**
     * Called on the main thread, since the download result is observed there.
     */
    public interface AddHeadCallback {
        void onHeadAdded(BobbleHead head);

        void onFailed();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ANImageView image;
        final TextView name;
        final Button add;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.suggestionImage);
            name = view.findViewById(R.id.suggestionName);
            add = view.findViewById(R.id.suggestionAddButton);
        }
    }

    private final Context context;
    /**
     * One listener serves every head row's add button, and the view it receives carries no
     * position, so the position for addHead has to be found by the caller.
     */
    private final View.OnClickListener onAddClicked;
    private List<HeadSuggestion> suggestions = new ArrayList<>();
    private List<KeyboardSessionManager> inviteSuggestions = new ArrayList<>();

    public HeadSuggestionsAdapter(Context context, View.OnClickListener onAddClicked) {
        this.context = context;
        this.onAddClicked = onAddClicked;
    }

    /**
     * The list is kept by reference, not copied, so the removals made by addHead also change the
     * caller's list.
     */
    public void setSuggestions(List<HeadSuggestion> suggestions) {
        this.suggestions = suggestions;
        notifyDataSetChanged();
    }

    public void setInviteSuggestions(List<KeyboardSessionManager> inviteSuggestions) {
        this.inviteSuggestions = inviteSuggestions;
        notifyDataSetChanged();
    }

    /**
     * Downloads the suggested head at position as a friend's head; the suggestion then goes. Null
     * for a position that holds no head suggestion.
     */
    public Disposable addHead(int position, AddHeadCallback callback) {
        // Invite rows sit past the end of suggestions, so their positions return null here and no
        // download starts.
        if (position >= suggestions.size()) {
            return null;
        }
        HeadSuggestion suggestion = suggestions.get(position);
        // Downloads on the io pool and delivers on the main thread, where the list change and the
        // notify must run; disposing the returned Disposable drops both callbacks.
        return BobbleHeadSDK.INSTANCE.getHeadSyncManager()
                .downloadConnectionHead(suggestion.getId(), suggestion.getName(), "head_suggestion")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(head -> {
                    // The suggestion captured above is removed by object, not by position, so rows
                    // that shifted while the download ran don't cause a different suggestion to be
                    // dropped.
                    HeadSuggestionRepository.removeSuggestion(suggestion.getId());
                    suggestions.remove(suggestion);
                    notifyDataSetChanged();
                    callback.onHeadAdded(head);
                }, e -> callback.onFailed());
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_head_suggestion, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        if (position < suggestions.size()) {
            HeadSuggestion suggestion = suggestions.get(position);
            holder.image.setImageUrl(suggestion.getImageURL());
            holder.name.setText(suggestion.getName());
            holder.itemView.setSelected(suggestion.isHighlighted());
            // Holders are recycled between the two kinds of rows, so each branch sets the button's
            // visibility and the selected state again.
            holder.add.setVisibility(View.VISIBLE);
            holder.add.setOnClickListener(onAddClicked);
        } else {
            // The invite index is offset by the head rows: with 3 suggestions and 2 invites,
            // position 4 reads inviteSuggestions.get(1).
            KeyboardSessionManager invite = inviteSuggestions.get(position - suggestions.size());
            holder.image.setImageUrl(invite.getImageUrl());
            holder.name.setText(invite.getConnectionName());
            holder.itemView.setSelected(false);
            holder.add.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Head rows first, then invite rows; 3 suggestions plus 2 invites give 5 rows.
        return suggestions.size() + inviteSuggestions.size();
    }
}
