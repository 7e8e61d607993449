/*
 * Flat holder of the synced keyboard settings: boolean toggles, string modes, an int font and
 * vibration duration, and two download lists. selectedFont is the only field with a setter; the
 * rest are read-only through getters. A field left unset reads as false or 0 for primitives and
 * null for strings and lists.
 */
package com.quadarix.bobbleapp.model;

import java.util.List;

/**
 * The keyboard settings kept in the cloud ("keyboardPreferences"), as read back on sync.
 */
public class KeyboardSettingsCloudSync {
    private boolean emojiRowEnabled;
    private int selectedFont;
    /**
     * Kept as a free-form string; no value is checked here.
     */
    private String keyboardSelectedHeightMode;
    private boolean stickerSuggestionsEnabled;
    private boolean wordSuggestionsEnabled;
    private boolean contactSuggestionsEnabled;
    private boolean autoCorrectEnabled;
    private String currentAutoCorrectMode;
    private boolean gestureDeleteEnabled;
    private boolean cursorControlEnabled;
    private boolean autoCapitalizeEnabled;
    private boolean doubleTapForFullStopEnabled;
    private String keypressVibrationMode;
    /**
     * Reads as 0 when unset, with no check against keypressVibrationMode.
     */
    private int keypressCustomVibrationDuration;
    private boolean keyBorderEnabled;
    private boolean topKeysEnabled;
    private boolean keypressSoundEnabled;
    private boolean keypressPopupEnabled;
    /** Language ids whose layouts are to be downloaded. */
    private List<Integer> downloadKeyboardLanguages;
    /** Layout ids to be downloaded. */
    private List<Long> downloadKeyboardLayouts;

    public boolean isEmojiRowEnabled() { return emojiRowEnabled; }

    public int getSelectedFont() { return selectedFont; }

    /**
     * The only setter, so the font is the one value a caller can change after reading.
     */
    public void setSelectedFont(int selectedFont) { this.selectedFont = selectedFont; }

    public String getKeyboardSelectedHeightMode() { return keyboardSelectedHeightMode; }

    public boolean isStickerSuggestionsEnabled() { return stickerSuggestionsEnabled; }

    public boolean isWordSuggestionsEnabled() { return wordSuggestionsEnabled; }

    public boolean isContactSuggestionsEnabled() { return contactSuggestionsEnabled; }

    public boolean isAutoCorrectEnabled() { return autoCorrectEnabled; }

    public String getCurrentAutoCorrectMode() { return currentAutoCorrectMode; }

    public boolean isGestureDeleteEnabled() { return gestureDeleteEnabled; }

    public boolean isCursorControlEnabled() { return cursorControlEnabled; }

    public boolean isAutoCapitalizeEnabled() { return autoCapitalizeEnabled; }

    public boolean isDoubleTapForFullStopEnabled() { return doubleTapForFullStopEnabled; }

    public String getKeypressVibrationMode() { return keypressVibrationMode; }

    public int getKeypressCustomVibrationDuration() { return keypressCustomVibrationDuration; }

    public boolean isKeyBorderEnabled() { return keyBorderEnabled; }

    public boolean isTopKeysEnabled() { return topKeysEnabled; }

    public boolean isKeypressSoundEnabled() { return keypressSoundEnabled; }

    public boolean isKeypressPopupEnabled() { return keypressPopupEnabled; }

    /**
     * The field's list is returned itself, so a caller's changes alter this object. It is null
     * when unset.
     */
    public List<Integer> getDownloadKeyboardLanguages() { return downloadKeyboardLanguages; }

    /**
     * Elements are Long layout ids, while the language list holds Integer ids, so the two lists
     * cannot be mixed.
     */
    public List<Long> getDownloadKeyboardLayouts() { return downloadKeyboardLayouts; }
}
