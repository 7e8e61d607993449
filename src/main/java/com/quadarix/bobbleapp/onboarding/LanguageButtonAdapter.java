/*
 * Shows the layouts from LayoutRepository as a grid of toggle buttons, with one extra trailing
 * item that opens an add-languages flow through OnAddClickListener. Selection is kept per adapter
 * position in a SparseBooleanArray, and position 0 is preselected and locked. Tapping another
 * language flips its entry and rebinds that item. getSelectedLanguageIds and
 * getUnselectedLanguageIds turn those positions back into layout ids by walking the same list in
 * order.
 */
package com.quadarix.bobbleapp.onboarding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import app.contacts.ThemeManager;
import app.layouts.LayoutRepository;

import java.util.ArrayList;
import java.util.List;

public class LanguageButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public OnAddClickListener onAddClickListener;
    private Context context;
    /**
     * Loaded once when the adapter is built. Selection is keyed by index into this list, so
     * reordering it would move the selections onto other languages.
     */
    private List<LayoutsModel> languages = LayoutRepository.getInstance().getAllLayouts();
    private final SparseBooleanArray selectedPositions = new SparseBooleanArray();

    {
        // The first language cannot be toggled: it is always selected.
        selectedPositions.put(0, true);
    }


    /**
     * Positions never tapped read as false through the default. Example: for languages [A, B, C]
     * with positions 0 and 2 selected, this returns [A, C] ids and getUnselectedLanguageIds
     * returns [B]. The locked position 0 makes this non-empty whenever the list is.
     */
    public List<Long> getSelectedLanguageIds() {
        final List<Long> p = new ArrayList<>();
        for (int i = 0; i < languages.size(); i++) {
            if (selectedPositions.get(i, false)) {
                p.add(languages.get(i).getId());
            }
        }
        return p;
    }

    public List<Long> getUnselectedLanguageIds() {
        final List<Long> p = new ArrayList<>();
        for (int i = 0; i < languages.size(); i++) {
            if (selectedPositions.get(i, false) == false) {
                p.add(languages.get(i).getId());
            }
        }
        return p;
    }


    public interface OnAddClickListener {

        void onAddClick();

    }

    private class LanguageViewHolder extends RecyclerView.ViewHolder {
        private final Button button;
        private final ImageView addIcon;
        private final Typeface defaultTypeface;

        /**
         * Reads the outer adapter's context, which onCreateViewHolder assigns just before building
         * the holder. The add icon is chosen for contrast with the theme: the light plus on dark
         * themes, the dark plus on light ones.
         */
        private LanguageViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.language_button_view);
            // Captured once from the inflated button so a recycled holder can be put back to the
            // layout's typeface after showing a transliteration language.
            defaultTypeface = button.getTypeface();
            addIcon = itemView.findViewById(R.id.language_button_add);
            if (!ThemeManager.getInstance().getCurrentTheme().isLightTheme()) {
                addIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plus_light));
            } else {
                addIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plus_dark));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must run before the holder is constructed, because the holder's constructor and
        // onBindViewHolder both use this field.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_language_button, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LanguageViewHolder) {
            final LanguageViewHolder languageHolder = (LanguageViewHolder) holder;
            final Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
            // The position one past the last language is the add item: no text, a visible plus
            // icon and its own background.
            if (position == languages.size()) {
                languageHolder.button.setText("");
                languageHolder.addIcon.setVisibility(View.VISIBLE);
                languageHolder.button.setBackgroundResource(R.drawable.background_add_language_item_dark);
            } else {
                if (languages.get(position).isTransliterationMode()) {
                    languageHolder.button.setTypeface(Typeface.create("Roboto-Regular", Typeface.NORMAL));
                } else {
                    languageHolder.button.setTypeface(languageHolder.defaultTypeface);
                }
                languageHolder.button.setText(languages.get(position).getShortName());
                languageHolder.addIcon.setVisibility(View.GONE);
                // The background, typeface and colours are set again on each bind because holders
                // are recycled between language items and the add item.
                languageHolder.button.setBackgroundResource(R.drawable.white_button_background_language);
                if (selectedPositions.get(position, false)) {
                    languageHolder.button.setTextColor(Color.WHITE);
                    // The tint is applied with SRC_IN, so the button keeps its shape but is filled
                    // with the accent colour when selected. Otherwise it is filled with the
                    // theme's key background colour.
                    languageHolder.button.getBackground().setColorFilter(context.getResources().getColor(R.color.content_cta), PorterDuff.Mode.SRC_IN);
                } else {
                    languageHolder.button.setTextColor(Color.parseColor(currentTheme.getKeyTextColor()));
                    languageHolder.button.getBackground().setColorFilter(Color.parseColor(currentTheme.getKeyBackgroundColor()), PorterDuff.Mode.SRC_IN);
                }
            }

            languageHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the item was bound, so
                    // the handler follows the item if the list shifts.
                    final int pos = languageHolder.getAdapterPosition();
                    // Checked before the add-item test. Position 0 can never be toggled off, which
                    // keeps at least one language selected.
                    if (pos == 0) {       // the first language cannot be toggled
                        return;
                    }
                    if (pos == languages.size()) {
                        // add more tapped
                        if (onAddClickListener != null) {
                            onAddClickListener.onAddClick();
                        }
                    } else {
                        final boolean isSelected = selectedPositions.get(pos, false);
                        // Deselecting stores false rather than removing the key; both id getters
                        // treat false and absent alike.
                        selectedPositions.put(pos, !isSelected);
                        notifyItemChanged(pos);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (languages != null && languages.size() > 0) {
            // One extra slot for the add item. An empty or null list shows nothing at all, not
            // even the add item.
            return languages.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Language buttons and the add item share one view type and one layout, and differ only in
        // how they are bound.
        return 0;
    }

    public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }


}
