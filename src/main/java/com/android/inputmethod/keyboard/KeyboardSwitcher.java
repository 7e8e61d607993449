package com.android.inputmethod.keyboard;

import android.view.ViewGroup;

import com.quadarix.bobbleapp.topbar.IconType;

/**
 * The keyboard's view switcher, as the app sees it: whether the keyboard is open and in which
 * app, its view (null while none is shown), and the view state the app's screens change.
 */
public class KeyboardSwitcher {
    private static final KeyboardSwitcher instance = new KeyboardSwitcher();

    private BobbleKeyboard bobbleKeyboard;
    private boolean keyboardOpen;
    private String currentPackageName = "";
    private boolean keyPreviewEnabled = true;
    private boolean accentedCharactersEnabled = true;
    private boolean arrowButtonUsed;
    private boolean keyboardViewShown = true;
    private boolean customisationShown;
    private boolean themeChanged;

    public static KeyboardSwitcher getInstance() {
        return instance;
    }

    public BobbleKeyboard getBobbleKeyboard() {
        return bobbleKeyboard;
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

    /**
     * Marks the theme as changed, so the keyboard view is drawn with the new theme.
     */
    public void updateOnThemeChange() {
        themeChanged = true;
    }

    public void updateOnAccentedCharacterChange(boolean enabled) {
        accentedCharactersEnabled = enabled;
    }

    public void setKeyPreviewState(boolean enabled) {
        keyPreviewEnabled = enabled;
    }

    public boolean areArrowButtonUsed() {
        return arrowButtonUsed;
    }

    public void showKeyboardView(boolean show) {
        keyboardViewShown = show;
    }

    public void toggleCustomisation(boolean show) {
        customisationShown = show;
    }

    /**
     * The keyboard view, with its top bar.
     */
    public interface BobbleKeyboard {
        TopBar getTopBar();
    }

    public interface TopBar {
        ViewGroup getIconByType(IconType type);
    }
}
