/*
 * Shows the keyboard personalisation screen as a vertical list of switch and spinner rows, and
 * writes each change the user makes to the keyboard's stored settings. onCreateView sets up the
 * context, preference stores and change listener, and createContentView attaches an adapter that
 * calls back into this class on each tap. onResume rebuilds the rows from the stored values, so
 * they show the current state each time the screen returns. A tap goes to onSwitchSettingTap or
 * onSpinnerSettingTap, which pick an apply method that stores the value, shows a toast, logs an
 * analytics event, broadcasts a settings intent and records a settings prompt. onDestroy may
 * broadcast an open-keyboard intent and then clears the held references through releaseResources.
 */
package com.quadarix.bobbleapp.fragment;

import app.contacts.AnalyticsTracker;
import prompt.PromptTracker;
import app.prompt.PromptType;
import app.prefs.BobblePreferences;
import app.prefs.DirtyPrefs;
import app.prefs.SuperAppManager;
import app.util.AnimationTypes;
import app.util.HeadChooserUtils;
import app.util.KeyboardSettings;
import app.util.ToastManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.preferences.IntentPreference;
import com.android.inputmethod.keyboard.preferences.InviteFriendPreference;
import com.android.inputmethod.keyboard.preferences.KeyboardSettingsAdapter;
import com.android.inputmethod.keyboard.preferences.Preference;
import com.android.inputmethod.keyboard.preferences.SpinnerPreference;
import com.android.inputmethod.keyboard.preferences.SwitchPreference;
import com.android.inputmethod.keyboard.preferences.VersionPreference;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.KeyboardPersonalizationActivity;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobblesdk.poptext.listeners.PopTextActionHandler;

import listeners.VibrationPickerListener;

import java.util.ArrayList;
import java.util.List;

import screens.ScreenNames;
import screens.ScreenNavigator;

public class SettingsKeyboardPersonalization extends Fragment
        implements KeyboardSettingsAdapter.KeyboardSettingsInterface {
    /**
     * Callbacks for changes the keyboard must act on at once; onCreateView assigns the
     * KeyboardSwitcher singleton as the implementation.
     */
    public interface SettingsChangeListener {

        void autoCorrectEnabled(Context context, boolean autoCorrect);

        void toggleStickerSuggestions(Context context);

        /**
         * Receives the stored height value such as "mid_tall", not the localised label shown in
         * the spinner.
         */
        void onHeightChanged(String val);
    }

    /**
     * Taken from getActivity() in onCreateView and not cleared by releaseResources, so onDestroy
     * can still use it to send its broadcast.
     */
    private Context context;

    private KeyboardSettingsAdapter settingsAdapter;
    private FrameLayout frameLayout;
    private RecyclerView recyclerView;
    private SettingsChangeListener changeListener;

    private SharedPreferences sharedPreferences;
    private BobblePreferences userSettings;

    /**
     * Reused only by onDestroy, which sets its action, package and optional field id just before
     * sending it.
     */
    private Intent openKeyboardIntent = new Intent();
    /**
     * One list kept for the fragment's lifetime; buildPreferenceList clears it before refilling,
     * so repeated resumes do not add duplicate rows.
     */
    List<Preference> preferences = new ArrayList<>();

    /**
     * Turns a localised spinner label back into a stored mode key by comparing it, ignoring case,
     * with each label resource. A label that matches none yields "", which applyAutoCorrect stores
     * as the mode and reports as auto-correct disabled.
     */
    private String mapAutoCorrectLabelToMode(String label) {
        if(label.equalsIgnoreCase(getString(R.string.auto_correction_threshold_mode_off))) {
            return "off";
        } else if(label.equalsIgnoreCase(getString(R.string.auto_correction_threshold_mode_light))){
            return "light";
        } else if(label.equalsIgnoreCase(getString(R.string.auto_correction_threshold_mode_modest))) {
            return "modest";
        } else if(label.equalsIgnoreCase(getString(R.string.auto_correction_threshold_mode_aggressive))) {
            return "aggressive";
        }
        return "";
    }

    /**
     * Gives the spinner position for the auto-correct row, in the same order as the labels built
     * in buildPreferenceList: off 0, light 1, modest 2, aggressive 3. An empty stored mode falls
     * back to the default setting.
     */
    private int getAutoCorrectIndex() {
        String mode = userSettings.getAutoCorrectSetting().getValue();
        if (TextUtils.isEmpty(mode)) {
            mode = userSettings.getDefaultAutoCorrectSetting().getValue();
        }
        // The legacy threshold preference overrides the mode: a stored "0" gives position 0 (off)
        // even when the mode is, say, "aggressive".
        String autoCorrectionThreshold = sharedPreferences.getString("auto_correction_threshold",
                context.getResources().getString(R.string.auto_correction_threshold_mode_index_modest));
        if (mode.equalsIgnoreCase("off") || autoCorrectionThreshold.equals("0")) {
            return 0;
        } else if(mode.equalsIgnoreCase("light")){
            return 1;
        } else if(mode.equalsIgnoreCase("modest")) {
            return 2;
        } else if(mode.equalsIgnoreCase("aggressive")) {
            return 3;
        }
        // An unrecognised mode also shows as off.
        return 0;
    }

    /**
     * Finds the stored height value in getHeightValues and returns its position, which is also its
     * position in getHeightLabels because both arrays use the same order. For example, "short"
     * gives 2 and "normal" gives 3; an unknown value gives 0, so the spinner shows the first
     * label.
     */
    private int getHeightIndex() {
        String heightVal = userSettings.getHeightSetting().getValue();
        int i = 0;
        for (String val : getHeightValues()) {
            if(val.equalsIgnoreCase(heightVal)) {
                return i;
            }
            i++;
        }
        return 0;
    }

    /**
     * Maps the stored vibration mode to the label order off, default, custom. An empty value or
     * any other string gives 0, which shows as off.
     */
    private int getVibrationIndex() {
        String mode = KeyboardSettings.getStringSetting("vibrationMode");
        if (!TextUtils.isEmpty(mode)) {
            switch (mode) {
                case "default":
                    return 1;
                case "custom":
                    return 2;
                default:
                    return 0;
            }
        }
        return 0;
    }

    /**
     * The order here must match getHeightValues, because the spinner index from getHeightIndex is
     * used to pick a label from this array.
     */
    private String[] getHeightLabels() {
        return new String[]{
                getString(R.string.extra_short_val),
                getString(R.string.mid_short_val),
                getString(R.string.short_val),
                getString(R.string.normal_val),
                getString(R.string.mid_tall),
                getString(R.string.tall),
                getString(R.string.extra_tall),
        };
    }

    /**
     * Anything that matches no other label, including the normal label itself, is stored as
     * "normal".
     */
    private String mapHeightLabelToValue(String label) {
        if(label.equalsIgnoreCase(getString(R.string.extra_short_val))){
            return "extra_short";
        } else if(label.equalsIgnoreCase(getString(R.string.mid_short_val))){
            return "mid_short";
        } else if(label.equalsIgnoreCase(getString(R.string.short_val))){
            return "short";
        } else if(label.equalsIgnoreCase(getString(R.string.mid_tall))) {
            return "mid_tall";
        } else if(label.equalsIgnoreCase(getString(R.string.tall))) {
            return "tall";
        } else if(label.equalsIgnoreCase(getString(R.string.extra_tall))) {
            return "extra_tall";
        } else{
            return "normal";
        }
    }

    private String[] getHeightValues() {
        return new String[]{
                "extra_short",
                "mid_short",
                "short",
                "normal",
                "mid_tall",
                "tall",
                "extra_tall",
        };
    }

    /**
     * Returns "" when the label matches none of the three resources; applyVibration then matches
     * no case, so nothing is stored.
     */
    private String mapVibrationLabelToValue(String label) {
        if(label.equalsIgnoreCase(getString(R.string.off))){
            return "off";
        } else if(label.equalsIgnoreCase(getString(R.string.default_vibration))){
            return "default";
        } else if(label.equalsIgnoreCase(getString(R.string.custom))){
            return "custom";
        }
        return "";
    }

    /**
     * Rebuilds every row from the values currently stored. Switches read KeyboardSettings, except
     * the emoji number row, which reads the shared preferences and counts as on when the key is
     * absent. Spinners get their label arrays and a start index from the get…Index helpers.
     */
    private void buildPreferenceList() {
        preferences.clear();
        preferences.add(new SwitchPreference(Preference.Type.SETTING_KEY_BORDER, R.drawable.ic_border,
                getString(R.string.key_border), KeyboardSettings.getBooleanSetting("keyBorderEnabled")));
        preferences.add(new SwitchPreference(Preference.Type.SETTING_TOP_KEYS, R.drawable.ic_topkeys,
                getString(R.string.topkeys), KeyboardSettings.getBooleanSetting("topKeyEnabled")));
        preferences.add(new SwitchPreference(Preference.Type.SETTING_KEY_POPUP, R.drawable.ic_key_popup,
                getString(R.string.keypopup), KeyboardSettings.getBooleanSetting("keyPopupEnabled")));
        preferences.add(new SpinnerPreference(Preference.Type.SETTING_HEIGHT, R.drawable.ic_height,
                getString(R.string.height), getHeightLabels(), getHeightIndex()));
        preferences.add(new SpinnerPreference(Preference.Type.SETTING_AUTO_CORRECT, R.drawable.ic_autocorrect,
                getString(R.string.autocorrect), new String[]{
                getString(R.string.auto_correction_threshold_mode_off),
                getString(R.string.auto_correction_threshold_mode_light),
                getString(R.string.auto_correction_threshold_mode_modest),
                getString(R.string.auto_correction_threshold_mode_aggressive),
        }, getAutoCorrectIndex()));
        preferences.add(new SwitchPreference(Preference.Type.SETTING_SOUND, R.drawable.ic_sound,
                getString(R.string.sound), KeyboardSettings.getBooleanSetting("keySound")));
        preferences.add(new SpinnerPreference(Preference.Type.SETTING_VIBRATION, R.drawable.ic_vibration,
                getString(R.string.vibration), new String[]{
                getString(R.string.off),
                getString(R.string.default_vibration),
                getString(R.string.custom),
        }, getVibrationIndex()));


        preferences.add(new SwitchPreference(Preference.Type.SETTING_EMOJI_NUMBER_ROW, R.drawable.ic_emojinumber_row,
                getString(R.string.emojinumberrow), sharedPreferences.getBoolean("emoji_number", true)));

        // The adapter gets the full list first; the navigator is then told which screen the rows
        // belong to, based on whether onboarding is complete.
        settingsAdapter.updateListNoAds(preferences);
        if (!SuperAppManager.getInstance().isOnboardingComplete()) {
            ScreenNavigator.INSTANCE.setScreens(preferences, ScreenNames.ScreenName.app_onboarding.name());
        } else {
            ScreenNavigator.INSTANCE.setScreens(preferences, ScreenNames.ScreenName.app_home.name());
        }
    }

    /**
     * Stores the mode derived from the label and tells the listener whether auto-correct is on.
     * The listener gets true only for light, modest or aggressive, so an unmatched label disables
     * auto-correct. The key "autoCorrectMode" is then marked dirty and applied.
     */
    private void applyAutoCorrect(String label) {
        String autocorrectMode = mapAutoCorrectLabelToMode(label);
        boolean autoCorrect = !autocorrectMode.equalsIgnoreCase("off") &&
                (autocorrectMode.equalsIgnoreCase("light") || autocorrectMode.equalsIgnoreCase("modest") || autocorrectMode.equalsIgnoreCase("aggressive"));
        if (changeListener != null) {
            changeListener.autoCorrectEnabled(context, autoCorrect);
        }
        userSettings.getAutoCorrectSetting().setValue(autocorrectMode);
        DirtyPrefs.getInstance().setDirty("autoCorrectMode");
        DirtyPrefs.getInstance().apply();
        PromptTracker.record(PromptType.SETTINGS_PROMPT);
    }

    /**
     * Both branches write the same key and send the same action. The "hideEmoji" extra is the
     * inverse of the switch: turning the row off sends hideEmoji true.
     */
    private void applyEmojiNumberRow(boolean emojiState) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intent settingsChanged = new Intent();
        settingsChanged.setAction("com.settings.changed");
        if (!emojiState) {
            editor.putBoolean("emoji_number", false);
            editor.apply();
            // The timestamp is in whole seconds, for example 1700000000123 ms divided by 1000
            // gives 1700000000; every analytics call in this class uses the same conversion.
            AnalyticsTracker.getTracker().track("kb_personalisation_screen", "Emoji bar setting option tapped", "emoji_bar_setting_option_tapped",
                    "off", System.currentTimeMillis() / (long) 1000, AnimationTypes.LogLevel.THREE);
            settingsChanged.putExtra("hideEmoji", true);
            context.sendBroadcast(settingsChanged);
            Toast.makeText(context, R.string.emoji_bar_off, Toast.LENGTH_SHORT).show();
        } else {
            editor.putBoolean("emoji_number", true);
            editor.apply();
            AnalyticsTracker.getTracker().track("kb_personalisation_screen", "Emoji bar setting option tapped", "emoji_bar_setting_option_tapped",
                    "on", System.currentTimeMillis() / (long) 1000, AnimationTypes.LogLevel.THREE);
            settingsChanged.putExtra("hideEmoji", false);
            context.sendBroadcast(settingsChanged);
            Toast.makeText(context, R.string.emoji_bar_on, Toast.LENGTH_SHORT).show();
        }
        // Marked dirty after either branch, so the change is applied whatever the new state.
        DirtyPrefs.getInstance().setDirty("emoji_number");
        DirtyPrefs.getInstance().apply();
        PromptTracker.record(PromptType.SETTINGS_PROMPT);
    }

    /**
     * Stores the mapped value, toasts the localised label followed by the "selected" text,
     * broadcasts a change, marks the height preference dirty, and finally passes the stored value
     * to the listener.
     */
    private void applyHeight(String label) {
        String heightVal = mapHeightLabelToValue(label);
        userSettings.getHeightSetting().setValue(heightVal);
        ToastManager.getInstance().show(String.format("%s %s", label, getString(R.string.single_selected)));
        Intent settingsIntent = new Intent();
        settingsIntent.setAction("com.settings.changed");
        context.sendBroadcast(settingsIntent);
        DirtyPrefs.getInstance().setDirty("pref_keyboard_height");
        DirtyPrefs.getInstance().apply();
        AnalyticsTracker.getTracker().track("kb_personalisation_screen", "Height setting option tapped", "Height_setting_option_tapped",
                heightVal, System.currentTimeMillis() / (long) 1000, AnimationTypes.LogLevel.THREE);
        if (this.changeListener != null) {
            this.changeListener.onHeightChanged(heightVal);
        }
        PromptTracker.record(PromptType.SETTINGS_PROMPT);
    }

    /**
     * The change broadcast carries the setting name "keyBorderEnabled" as an extra. Each branch
     * writes the flag and then calls clearStore before the broadcast at the end of the method.
     */
    private void applyKeyBorder(boolean borderState) {
        Intent settingsIntent = new Intent();
        settingsIntent.setAction("com.settings.changed");
        settingsIntent.setAction("com.settings.update");
        settingsIntent.putExtra("com.settings.name", "keyBorderEnabled");
        if (!borderState) {
            Toast.makeText(context, context.getString(R.string.key_border_off), Toast.LENGTH_SHORT).show();
            KeyboardSettings.setBooleanSetting("keyBorderEnabled", false, false);
            KeyboardSettings.clearStore();
            AnalyticsTracker.getTracker().track("kb_personalisation_screen", "Key Border setting option tapped", "key_border_setting_option_tapped",
                    "off", System.currentTimeMillis() / (long) 1000, AnimationTypes.LogLevel.THREE);
        } else {
            Toast.makeText(context, context.getString(R.string.key_border_on), Toast.LENGTH_SHORT).show();
            KeyboardSettings.setBooleanSetting("keyBorderEnabled", true, false);
            KeyboardSettings.clearStore();
            AnalyticsTracker.getTracker().track("kb_personalisation_screen", "Key Border setting option tapped", "key_border_setting_option_tapped",
                    "on", System.currentTimeMillis() / (long) 1000, AnimationTypes.LogLevel.THREE);
        }
        context.sendBroadcast(settingsIntent);
        PromptTracker.record(PromptType.SETTINGS_PROMPT);
    }

    /**
     * Besides writing the stored flag, this sets the key preview state on KeyboardSwitcher
     * directly, so the running keyboard follows the change without rereading settings.
     */
    private void applyKeyPopup(boolean keyPopupState) {
        Intent settingsIntent = new Intent();
        settingsIntent.setAction("com.settings.changed");
        if (!keyPopupState) {
            Toast.makeText(context, R.string.key_popup_off, Toast.LENGTH_SHORT).show();
            KeyboardSettings.setBooleanSetting("keyPopupEnabled", false, false);
            KeyboardSettings.clearStore();
            AnalyticsTracker.getTracker().track("kb_personalisation_screen", "Key Popup setting option tapped", "key_popup_setting_option_tapped",
                    "off", System.currentTimeMillis() / (long) 1000, AnimationTypes.LogLevel.THREE);
            KeyboardSwitcher.getInstance().setKeyPreviewState(false);
        } else {
            Toast.makeText(context, R.string.key_popup_on, Toast.LENGTH_SHORT).show();
            KeyboardSettings.setBooleanSetting("keyPopupEnabled", true, false);
            KeyboardSettings.clearStore();
            AnalyticsTracker.getTracker().track("kb_personalisation_screen", "Key Popup setting option tapped", "Key Popup_setting_option_tapped",
                    "on", System.currentTimeMillis() / (long) 1000, AnimationTypes.LogLevel.THREE);
            KeyboardSwitcher.getInstance().setKeyPreviewState(true);
        }
        context.sendBroadcast(settingsIntent);
        PromptTracker.record(PromptType.SETTINGS_PROMPT);
    }

    /**
     * Same sequence as the other switch handlers: toast, write "keySound", clearStore, analytics,
     * and then one change broadcast whichever branch ran.
     */
    private void applySound(boolean soundSt) {
        Intent settingsIntent = new Intent();
        settingsIntent.setAction("com.settings.changed");
        if (!soundSt) {
            Toast.makeText(context, R.string.key_sound_off, Toast.LENGTH_SHORT).show();
            KeyboardSettings.setBooleanSetting("keySound", false, false);
            KeyboardSettings.clearStore();
            AnalyticsTracker.getTracker().track("kb_personalisation_screen", "Sound setting option tapped", "sound_setting_option_tapped",
                    "off", System.currentTimeMillis() / (long) 1000, AnimationTypes.LogLevel.THREE);
        } else {
            Toast.makeText(context, R.string.key_sound_on, Toast.LENGTH_SHORT).show();
            KeyboardSettings.setBooleanSetting("keySound", true, false);
            KeyboardSettings.clearStore();
            AnalyticsTracker.getTracker().track("kb_personalisation_screen", "Sound setting option tapped", "sound_setting_option_tapped",
                    "on", System.currentTimeMillis() / (long) 1000, AnimationTypes.LogLevel.THREE);
        }
        context.sendBroadcast(settingsIntent);
        PromptTracker.record(PromptType.SETTINGS_PROMPT);
    }

    /**
     * The listener toggles the suggestion state itself; the boolean passed in is used only as the
     * analytics label. With no listener nothing happens, and no prompt is recorded.
     */
    private void applyStickerSuggestions(boolean stickerSuggestionState) {
        if (changeListener != null) {
            changeListener.toggleStickerSuggestions(context);
            PromptTracker.record(PromptType.SETTINGS_PROMPT);
            AnalyticsTracker.getTracker().track("kb_personalisation_screen", "Sticker suggestions toggle", "sticker_suggestion_toggle",
                    stickerSuggestionState ? "on" : "off",
                    System.currentTimeMillis() / (long) 1000, AnimationTypes.LogLevel.THREE);
        }
    }

    /**
     * Sends the update action with the setting name "topKeyEnabled" as an extra, after writing the
     * flag in either branch.
     */
    private void applyTopKeys(boolean topKeySt) {
        Intent settingsIntent = new Intent();
        settingsIntent.setAction("com.settings.update");
        settingsIntent.putExtra("com.settings.name", "topKeyEnabled");
        if (!topKeySt) {
            Toast.makeText(context, context.getString(R.string.top_keys_off), Toast.LENGTH_SHORT).show();
            KeyboardSettings.setBooleanSetting("topKeyEnabled", false, false);
            KeyboardSettings.clearStore();
            AnalyticsTracker.getTracker().track("kb_personalisation_screen", "Top Key setting option tapped", "top_key_setting_option_tapped",
                    "off", System.currentTimeMillis() / (long) 1000, AnimationTypes.LogLevel.THREE);
        } else {
            Toast.makeText(context, context.getString(R.string.top_keys_on), Toast.LENGTH_SHORT).show();
            KeyboardSettings.setBooleanSetting("topKeyEnabled", true, false);
            KeyboardSettings.clearStore();
            AnalyticsTracker.getTracker().track("kb_personalisation_screen", "Top Key setting option tapped", "top_key_setting_option_tapped",
                    "on", System.currentTimeMillis() / (long) 1000, AnimationTypes.LogLevel.THREE);
        }
        context.sendBroadcast(settingsIntent);
        PromptTracker.record(PromptType.SETTINGS_PROMPT);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Default and off are stored at once, and the spinner row is moved to the new index. Custom
     * stores nothing until the picker reports a duration, so the row keeps its old selection until
     * then. A settings prompt is recorded after every call, including custom before a duration is
     * picked and an unmatched label.
     */
    private void applyVibration(SpinnerPreference preference, String label, int selectedIndex, int positionToRefresh) {
        String vibrationMode = mapVibrationLabelToValue(label);
        Intent settingsIntent = new Intent();
        settingsIntent.setAction("com.settings.changed");
        switch (vibrationMode) {
            case "default":
                context.sendBroadcast(settingsIntent);
                KeyboardSettings.setStringSetting("vibrationMode", vibrationMode, false);
                KeyboardSettings.clearStore();
                Toast.makeText(context, R.string.default_vibration_enabled, Toast.LENGTH_SHORT).show();
                AnalyticsTracker.getTracker().track("kb_personalisation_screen", "Vibration setting option tapped", "vibration_setting_option_tapped",
                        "default", System.currentTimeMillis() / (long) 1000, AnimationTypes.LogLevel.THREE);
                preference.setSelectedPosition(selectedIndex);
                settingsAdapter.updatePreference(positionToRefresh, preference, false);
                break;
            case "custom":
                AnalyticsTracker.getTracker().track("kb_personalisation_screen", "Vibration setting option tapped", "vibration_setting_option_tapped",
                        "custom", System.currentTimeMillis() / (long) 1000, AnimationTypes.LogLevel.THREE);
                // Custom mode is only stored once the user picks a duration
                HeadChooserUtils.showVibrationPicker(context, new VibrationPickerListener() {
                    @Override
                    public void onDurationChosen(int duration) {
                        // Mode and duration are written together only here, so a cancelled picker
                        // leaves the earlier mode in effect.
                        KeyboardSettings.setStringSetting("vibrationMode", "custom", false);
                        KeyboardSettings.setIntSetting("customVibrationDuration", duration, false);
                        KeyboardSettings.clearStore();
                        Toast.makeText(context, R.string.custom_vibration_enabled, Toast.LENGTH_SHORT).show();
                        AnalyticsTracker.getTracker().track("kb_personalisation_screen", "Vibration setting value chosen", "vibration_setting_value_chosen",
                                String.valueOf(duration), System.currentTimeMillis() / (long) 1000, AnimationTypes.LogLevel.THREE);
                        // The row moves to the custom index only after a duration is chosen.
                        preference.setSelectedPosition(selectedIndex);
                        settingsAdapter.updatePreference(positionToRefresh, preference, false);
                    }

                    @Override
                    public void onCancel() {
                        // The selected position is left unchanged, so the row is refreshed with
                        // the selection it had before the tap.
                        settingsAdapter.updatePreference(positionToRefresh, preference, true);
                    }
                });
                break;
            case "off":
                context.sendBroadcast(settingsIntent);
                KeyboardSettings.setStringSetting("vibrationMode", vibrationMode, false);
                KeyboardSettings.clearStore();
                Toast.makeText(context, R.string.vibration_turned_off, Toast.LENGTH_SHORT).show();
                AnalyticsTracker.getTracker().track("kb_personalisation_screen", "Vibration setting option tapped", "vibration_setting_option_tapped",
                        "off", System.currentTimeMillis() / (long) 1000, AnimationTypes.LogLevel.THREE);
                preference.setSelectedPosition(selectedIndex);
                settingsAdapter.updatePreference(positionToRefresh, preference, false);
                break;
        }
        PromptTracker.record(PromptType.SETTINGS_PROMPT);
    }


    /**
     * Inflates the menu layout without a parent and wires a vertical list to a new adapter that
     * calls back into this fragment. It needs context to be set first, which onCreateView does
     * before calling it.
     */
    public View createContentView() {
        frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.keyboard_menu_options, null);
        recyclerView = frameLayout.findViewById(R.id.settingsRecyclerView);
        settingsAdapter = new KeyboardSettingsAdapter(context, this);
        recyclerView.setAdapter(settingsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        return frameLayout;
    }

    /**
     * After this call the adapter, views, listener and stores are null. Any apply method or
     * buildPreferenceList reached later would fail on them, so nothing should run it before a new
     * onCreateView.
     */
    public void releaseResources() {
        if (settingsAdapter != null) {
            settingsAdapter.selfDestroy();
        }
        this.frameLayout = null;
        this.settingsAdapter = null;
        this.recyclerView = null;
        this.changeListener = null;
        this.sharedPreferences = null;
        this.userSettings = null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These fields must be set before the first onResume, because buildPreferenceList reads
        // sharedPreferences, userSettings and settingsAdapter.
        changeListener = KeyboardSwitcher.getInstance();
        context = getActivity();
        sharedPreferences = BobblePreferences.getSharedPreferences(context);
        userSettings = BobbleApp.getInstance().getAppSettings();
        return createContentView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When the host activity is gone or is neither of the two app screens, the keyboard is
        // asked to reopen. The intent is limited to this app's package, and it carries field_id
        // from the arguments, or -1 if that key is missing.
        if (getActivity() == null || !((getActivity() instanceof MainActivity) ||
                (getActivity() instanceof KeyboardPersonalizationActivity))) {
            openKeyboardIntent.setAction("com.quadarix.bobbleapp.Action.openKeyboard");
            openKeyboardIntent.setPackage(BobbleApp.getInstance().getPackageName());
            if (getArguments() != null) {
                openKeyboardIntent.putExtra("field_id", getArguments().getInt("field_id", -1));
            }
            // Uses the context field because getActivity() may already be null at this point.
            context.sendBroadcast(openKeyboardIntent);
        }
        releaseResources();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume rather than in onCreateView, so values changed
        // elsewhere while the screen was hidden are shown.
        buildPreferenceList();
    }

    @Override
    public void onVersionNumberClick(VersionPreference preference, int position) {

    }

    @Override
    public void onInviteFriend(InviteFriendPreference preference, int position) {

    }

    /**
     * Ignores a tap on the entry that is already selected, with one exception: the vibration row
     * at index 2 (custom) goes on, so choosing custom again reopens the duration picker. For
     * example, if the selected position is 1 and the tap is on 1, nothing happens; if it is 2 and
     * the tap is on 2 on the vibration row, applyVibration runs.
     */
    @Override
    public void onSpinnerSettingTap(SpinnerPreference preference, String val, int selectedIndex, int positionToRefresh) {
        // Re-selecting custom vibration still reopens the duration picker
        if (preference.getSelectedPosition() == selectedIndex && (preference.getType() != Preference.Type.SETTING_VIBRATION || selectedIndex != 2)) {
            return;
        }
        // Auto-correct and height update the row right after storing. Vibration leaves the row
        // update to applyVibration, because custom must wait for the picker.
        switch (preference.getType()) {
            case SETTING_AUTO_CORRECT:
                applyAutoCorrect(val);
                preference.setSelectedPosition(selectedIndex);
                settingsAdapter.updatePreference(positionToRefresh, preference, false);
                break;
            case SETTING_VIBRATION:
                applyVibration(preference, val, selectedIndex, positionToRefresh);
                break;
            case SETTING_HEIGHT:
                applyHeight(val);
                preference.setSelectedPosition(selectedIndex);
                settingsAdapter.updatePreference(positionToRefresh, preference, false);
                break;
        }
    }

    @Override
    public void onSwitchSettingTap(SwitchPreference preference, boolean val, int position) {
        switch (preference.getType()) {
            case SETTING_KEY_POPUP:
                applyKeyPopup(val);
                break;
            case SETTING_KEY_BORDER:
                applyKeyBorder(val);
                break;
            case SETTING_SOUND:
                applySound(val);
                break;
            case SETTING_TOP_KEYS:
                applyTopKeys(val);
                break;
            case SETTING_STICKER_GIF_SUGGESTION:
                applyStickerSuggestions(val);
                break;
            case SETTING_EMOJI_NUMBER_ROW:
                applyEmojiNumberRow(val);
                break;
            case SETTING_POP_TEXT:
                applyPopText(val);
                break;
        }
    }

    /**
     * Passes the new state straight to the pop text handler; unlike the other switch handlers it
     * shows no toast, sends no broadcast and records no prompt.
     */
    private void applyPopText(boolean popTextSt) {
        PopTextActionHandler.onSettingChange(popTextSt);
    }

    @Override
    public void onIntentSettingTap(IntentPreference preference, int position) {

    }
}
