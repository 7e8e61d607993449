/*
 * Shows a list of settings rows in a RecyclerView, drawing each row from a Preference: switch rows
 * show a toggle and other rows show their selected label. A tap on a switch row flips the
 * Preference in place and reports the new value. A tap on any other row opens a single-choice
 * dialog and reports the picked label and index, with the row's current adapter position.
 * updateListNoAds replaces the whole list and updatePreference replaces one row. selfDestroy drops
 * the list and the callback, so taps after it report nothing.
 */
package com.android.inputmethod.keyboard.preferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard settings list: a switch row flips its setting on a tap, a spinner row offers its
 * labels in a dialog. Each choice goes to the KeyboardSettingsInterface, which stores it.
 */
public class KeyboardSettingsAdapter extends RecyclerView.Adapter<KeyboardSettingsAdapter.RowHolder> {

    /**
     * Of these callbacks, this adapter calls only onSwitchSettingTap and onSpinnerSettingTap; the
     * others are left for whoever handles the other row kinds.
     */
    public interface KeyboardSettingsInterface {
        void onVersionNumberClick(VersionPreference preference, int position);

        void onInviteFriend(InviteFriendPreference preference, int position);

        void onSpinnerSettingTap(SpinnerPreference preference, String val, int selectedIndex, int positionToRefresh);

        void onSwitchSettingTap(SwitchPreference preference, boolean val, int position);

        void onIntentSettingTap(IntentPreference preference, int position);
    }

    private final Context context;
    private KeyboardSettingsInterface settingsInterface;
    /**
     * The adapter's own list: updateListNoAds copies the caller's entries into it, so later
     * changes to the caller's list don't show until the next update.
     */
    private final List<Preference> preferences = new ArrayList<>();

    public KeyboardSettingsAdapter(Context context, KeyboardSettingsInterface settingsInterface) {
        this.context = context;
        this.settingsInterface = settingsInterface;
    }

    /**
     * Clears and refills the list, then redraws every row, since any row may have changed.
     */
    public void updateListNoAds(List<Preference> list) {
        preferences.clear();
        preferences.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Shows the row's stored state again; cancelled tells that the user backed out of a choice,
     * which leaves the same state to show.
     */
    public void updatePreference(int position, Preference preference, boolean cancelled) {
        // position must be inside the current list, or List.set throws IndexOutOfBoundsException.
        preferences.set(position, preference);
        notifyItemChanged(position);
    }

    public void selfDestroy() {
        preferences.clear();
        // With the callback null, the null checks in the tap handlers skip reporting, so rows
        // still bound after this do nothing but flip their own state.
        settingsInterface = null;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.keyboard_setting_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Preference preference = preferences.get(position);
        holder.icon.setImageResource(preference.icon);
        holder.title.setText(preference.title);
        // A switch row shows only its toggle, and every other row shows only its value text; both
        // are set on each bind because holders are reused across row kinds.
        boolean isSwitch = preference instanceof SwitchPreference;
        holder.toggle.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
        holder.value.setVisibility(isSwitch ? View.GONE : View.VISIBLE);
        if (isSwitch) {
            SwitchPreference switchPreference = (SwitchPreference) preference;
            holder.toggle.setChecked(switchPreference.isChecked());
            // The model is flipped before reporting, so a rebind of this row shows the new state
            // even before the callback stores it.
            holder.itemView.setOnClickListener(v -> {
                boolean checked = !switchPreference.isChecked();
                switchPreference.setChecked(checked);
                holder.toggle.setChecked(checked);
                if (settingsInterface != null) {
                    // getAdapterPosition gives the row's position now, which can differ from the
                    // bound position if rows moved after binding.
                    settingsInterface.onSwitchSettingTap(switchPreference, checked, holder.getAdapterPosition());
                }
            });
        } else {
            // Every row that isn't a switch is treated as a spinner, and its selectedPosition must
            // be an index into values.
            SpinnerPreference spinnerPreference = (SpinnerPreference) preference;
            // For example, values {"Small", "Medium", "Large"} with selectedPosition 1 shows
            // "Medium".
            holder.value.setText(spinnerPreference.values[spinnerPreference.getSelectedPosition()]);
            holder.itemView.setOnClickListener(v -> new AlertDialog.Builder(context)
                    .setTitle(spinnerPreference.title)
                    .setSingleChoiceItems(spinnerPreference.values, spinnerPreference.getSelectedPosition(), (dialog, which) -> {
                        dialog.dismiss();
                        if (settingsInterface != null) {
                            settingsInterface.onSpinnerSettingTap(spinnerPreference, spinnerPreference.values[which], which, holder.getAdapterPosition());
                        }
                    })
                    .show());
        }
    }

    @Override
    public int getItemCount() {
        return preferences.size();
    }

    /**
     * Holds the four views of one row, looked up once when the row is inflated and reused on every
     * bind.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView value;
        final SwitchCompat toggle;

        RowHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.setting_icon);
            title = itemView.findViewById(R.id.setting_title);
            value = itemView.findViewById(R.id.setting_value);
            toggle = itemView.findViewById(R.id.setting_switch);
        }
    }
}
