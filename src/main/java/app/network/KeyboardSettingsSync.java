/*
 * Applies keyboard settings restored from a cloud JSON string, which is parsed with the app's
 * Gson. Nearly every value is written only when KeyboardSettings reports no local setting for its
 * key; the font is the one exception. Values backed by SharedPreferences go through a single
 * editor committed as one batch, while the rest go through KeyboardSettings, whose store is
 * cleared after all writes. Layout ids gathered from the requested languages and layouts are then
 * fetched off the main thread, applied to the keyboard, and their language downloads are
 * requested.
 */
package app.network;

import app.layouts.LayoutRepository;
import app.prefs.BobblePreferences;
import app.prefs.CharacterStore;
import app.threads.AppExecutors;
import app.util.KeyboardSettings;
import app.util.Utils2;
import app.util.VibrationSettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.fonts.FontsMapper;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.languages.LanguageDownloadManager;
import com.quadarix.bobbleapp.model.KeyboardSettingsCloudSync;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import keyboard.KeyboardManager;

public class KeyboardSettingsSync {

    /**
     * The string must parse to a settings object, because every step below calls getters on the
     * result without a null check.
     */
    public static void applyCloudSettings(Context context, String cloudSettingsString) {

        final BobblePreferences appSettings = BobbleApp.getInstance().getAppSettings();
        final SharedPreferences.Editor editor = BobblePreferences.getSharedPreferences(context).edit();
        KeyboardSettingsCloudSync keyboardSettingsCloudSync = BobbleApp.getInstance().getGson().fromJson(cloudSettingsString, KeyboardSettingsCloudSync.class);

        // The emoji row flag is applied only when there is no local emoji_number setting. When the
        // row is disabled, the emoji bar preference is also set to emojiBarNotShown.
        if (!KeyboardSettings.hasSetting("emoji_number")) {
            boolean isEmojiRowEnabled = keyboardSettingsCloudSync.isEmojiRowEnabled();
            if (!isEmojiRowEnabled) {
                appSettings.getEmojiBarPref().set("emojiBarNotShown");
            }

            Settings.getInstance().updateEmojiBar(isEmojiRowEnabled);
        }

        // The font is applied whether or not a local value exists. Before Oreo, font ids 27 to 30
        // are replaced by 0 in both the parsed object and the local variable, so a cloud id of 28
        // resolves to the name for id 0.
        int selectedFontId = keyboardSettingsCloudSync.getSelectedFont();
        if (!Utils2.isOreoOrLater() && (selectedFontId == 27 || selectedFontId == 28 || selectedFontId == 29 || selectedFontId == 30)) {
            keyboardSettingsCloudSync.setSelectedFont(0);
            selectedFontId = 0;
        }
        String fontToSet = FontsMapper.getInstance().getNameFromFontId(selectedFontId);
        appSettings.getCurrentFontPref().set(fontToSet);
        // The height is applied only when no local value exists and the cloud value is non-empty.
        if (!KeyboardSettings.hasSetting("pref_keyboard_height") && !TextUtils.isEmpty(keyboardSettingsCloudSync.getKeyboardSelectedHeightMode())) {
            appSettings.getHeightSetting().set(keyboardSettingsCloudSync.getKeyboardSelectedHeightMode());
        }

        if (!KeyboardSettings.hasSetting("pref_show_sticker_suggestions")) {
            editor.putBoolean("pref_show_sticker_suggestions", keyboardSettingsCloudSync.isStickerSuggestionsEnabled());
        }

        if (!KeyboardSettings.hasSetting("show_suggestions")) {
            editor.putBoolean("show_suggestions", keyboardSettingsCloudSync.isWordSuggestionsEnabled());
        }

        if (!KeyboardSettings.hasSetting("pref_key_use_contacts_dict")) {
            editor.putBoolean("pref_key_use_contacts_dict", keyboardSettingsCloudSync.isContactSuggestionsEnabled());
        }

        if (!KeyboardSettings.hasSetting("auto_correction_threshold")) {
            // The threshold is stored as the string "1" or "0", not as a boolean.
            editor.putString("auto_correction_threshold", (keyboardSettingsCloudSync.isAutoCorrectEnabled() ? "1" : "0"));
        }

        if (!KeyboardSettings.hasSetting("autoCorrectMode")) {
            appSettings.getAutoCorrectSetting().set(keyboardSettingsCloudSync.getCurrentAutoCorrectMode());
        }

        if (!KeyboardSettings.hasSetting("pref_key_gesture_delete")) {
            editor.putBoolean("pref_key_gesture_delete", keyboardSettingsCloudSync.isGestureDeleteEnabled());
        }

        if (!KeyboardSettings.hasSetting("pref_key_gesture_cursor_control")) {
            editor.putBoolean("pref_key_gesture_cursor_control", keyboardSettingsCloudSync.isCursorControlEnabled());
        }

        if (!KeyboardSettings.hasSetting("auto_cap")) {
            editor.putBoolean("auto_cap", keyboardSettingsCloudSync.isAutoCapitalizeEnabled());
        }

        if (!KeyboardSettings.hasSetting("pref_key_use_double_space_period")) {
            editor.putBoolean("pref_key_use_double_space_period", keyboardSettingsCloudSync.isDoubleTapForFullStopEnabled());
        }

        // commit writes synchronously, so these preference values are stored before the
        // KeyboardSettings values below are written.
        editor.commit();

        if (!KeyboardSettings.hasSetting("vibrationMode")) {
            VibrationSettings.setVibrationMode(keyboardSettingsCloudSync.getKeypressVibrationMode(), keyboardSettingsCloudSync.getKeypressCustomVibrationDuration(), false);
        }

        if (!KeyboardSettings.hasSetting("keyBorderEnabled")) {
            KeyboardSettings.setBooleanSetting("keyBorderEnabled", keyboardSettingsCloudSync.isKeyBorderEnabled(), false);
        }

        if (!KeyboardSettings.hasSetting("topKeyEnabled")) {
            KeyboardSettings.setBooleanSetting("topKeyEnabled", keyboardSettingsCloudSync.isTopKeysEnabled(), false);
            // The top-keys setting also needs the keyboard switcher updated. That work is posted
            // to the main thread, and applyAccentSetting skips it when no switcher instance
            // exists.
            AppExecutors.getInstance().getExecutors().forMainThreadTasks().execute(() -> applyAccentSetting(keyboardSettingsCloudSync));
        }

        if (!KeyboardSettings.hasSetting("keySound")) {
            KeyboardSettings.setBooleanSetting("keySound", keyboardSettingsCloudSync.isKeypressSoundEnabled(), false);
        }

        if (!KeyboardSettings.hasSetting("keyPopupEnabled")) {
            KeyboardSettings.setBooleanSetting("keyPopupEnabled", keyboardSettingsCloudSync.isKeypressPopupEnabled(), false);
        }

        KeyboardSettings.clearStore();

        List<Long> downloadableLayouts = new ArrayList<>();

        // Layout ids are collected without duplicates and in first-seen order: every layout of
        // each requested language first, then the layout ids requested directly. For example,
        // languages giving 5 and 6 plus layouts 6 and 9 yield [5, 6, 9].
        if (keyboardSettingsCloudSync.getDownloadKeyboardLanguages() != null && keyboardSettingsCloudSync.getDownloadKeyboardLanguages().size() > 0) {
            for (int lang : keyboardSettingsCloudSync.getDownloadKeyboardLanguages()) {
                List<LayoutsModel> layoutsModels = LayoutRepository.getInstance().getLayoutsByLanguage(lang);
                if (layoutsModels != null && layoutsModels.size() > 0) {
                    for (LayoutsModel layout : layoutsModels) {
                        if (!downloadableLayouts.contains(layout.getId())) {
                            downloadableLayouts.add(layout.getId());
                        }
                    }
                }
            }
        }

        if (keyboardSettingsCloudSync.getDownloadKeyboardLayouts() != null && keyboardSettingsCloudSync.getDownloadKeyboardLayouts().size() > 0) {
            for (long layoutId : keyboardSettingsCloudSync.getDownloadKeyboardLayouts()) {
                if (!downloadableLayouts.contains(layoutId)) {
                    downloadableLayouts.add(layoutId);
                }
            }
        }

        // More than one id marks a character update as pending before the fetch finishes, and
        // onSuccess repeats the check on the fetched list.
        if (downloadableLayouts.size() > 1) {
            CharacterStore.getInstance().setUpdatePending(true);
        }

        downloadLayouts(downloadableLayouts);
    }

    private static void applyAccentSetting(KeyboardSettingsCloudSync keyboardSettingsCloudSync) {
        KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
        if (keyboardSwitcher != null) {
            keyboardSwitcher.updateOnAccentedCharacterChange(keyboardSettingsCloudSync.isTopKeysEnabled());
        }
    }

    /**
     * fetchLayouts runs on the io scheduler and its result is handled on the main thread, where
     * the layouts are applied to the keyboard before their language downloads are requested.
     */
    private static void downloadLayouts(List<Long> layouts) {
        LayoutRepository.getInstance().fetchLayouts(layouts, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<LayoutsModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(List<LayoutsModel> layoutsModels) {
                        KeyboardManager keyboardManager = KeyboardManager.getInstance();
                        keyboardManager.applyLayouts(layoutsModels, false);

                        if (layoutsModels.size() > 1) {
                            CharacterStore.getInstance().setUpdatePending(true);
                        }

                        LanguageDownloadManager.getInstance().requestDownloadAll(layoutsModels);
                    }

                    @Override
                    public void onError(Throwable t) {
                    }
                });
    }
}
