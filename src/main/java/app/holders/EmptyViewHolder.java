package app.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row that shows nothing. */
public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
