package com.android.inputmethod.keyboard;

import android.content.Context;
import android.view.ViewGroup;

import com.quadarix.bobbleapp.fragment.SettingsKeyboardPersonalization;
import com.quadarix.bobbleapp.topbar.IconType;

import popup.StripPopupController;

/**
 * The keyboard's view switcher, as the app sees it: whether the keyboard is open and in which
 * app, and its view (null while none is shown).
 */
public class KeyboardSwitcher implements SettingsKeyboardPersonalization.SettingsChangeListener {
    private static final KeyboardSwitcher instance = new KeyboardSwitcher();

    private BobbleKeyboard bobbleKeyboard;
    private boolean keyboardOpen;
    private String currentPackageName = "";
    private boolean arrowButtonUsed;
    private final SuggestionStrip suggestionStrip = new SuggestionStrip();

    public static KeyboardSwitcher getInstance() {
        return instance;
    }

    public BobbleKeyboard getBobbleKeyboard() {
        return bobbleKeyboard;
    }

    public SuggestionStrip getSuggestionStrip() {
        return suggestionStrip;
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    /**
     * The package of the app the keyboard is typing into; empty while it is closed.
     */
    public String getCurrentPackageName() {
        return currentPackageName;
    }

    public void updateOnThemeChange() {
        // No keyboard view runs in this build to take the state.
    }

    public void updateOnAccentedCharacterChange(boolean enabled) {
        // No keyboard view runs in this build to take the state.
    }

    public void setKeyPreviewState(boolean enabled) {
        // No keyboard view runs in this build to take the state.
    }

    @Override
    public void autoCorrectEnabled(Context context, boolean autoCorrect) {
        // No keyboard view runs in this build to take the state.
    }

    @Override
    public void toggleStickerSuggestions(Context context) {
        // No keyboard view runs in this build to take the state.
    }

    @Override
    public void onHeightChanged(String val) {
        // No keyboard view runs in this build to take the state.
    }

    public boolean areArrowButtonUsed() {
        return arrowButtonUsed;
    }

    public void showKeyboardView(boolean show) {
        // No keyboard view runs in this build to take the state.
    }

    public void toggleCustomisation(boolean show) {
        // No keyboard view runs in this build to take the state.
    }

    /**
     * The keyboard view, with its top bar.
     */
    public interface BobbleKeyboard {
        TopBar getTopBar();
    }

    /**
     * The keyboard's suggestion strip; its listener, set by the keyboard, gives the top bar's popups.
     */
    public static class SuggestionStrip {
        public StripPopupController.Listener stripViewListsner;
    }

    public interface TopBar {
        ViewGroup getIconByType(IconType type);
    }
}
