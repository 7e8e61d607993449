/*
 * Carries one keyboard theme as plain fields filled from JSON. Colours are strings, and each key
 * image is held twice: a remote ...URL and a local ...URI with the same prefix. It also holds
 * sound and animation effect arrays, per-theme Settings and a resource count. The public image
 * fields are read and written directly, while the other values go through accessors. Some of those
 * values have only a getter, some only a setter, and some both.
 */
package com.quadarix.bobbleapp.model;

/**
 * A keyboard theme: colours, background and key images (remote URL and downloaded URI), sounds and
 * animations. Stored as JSON with Gson.
 */
public class Theme {
    /**
     * Remote address for each kind of key image. Each one pairs with the ...URI field below that
     * has the same prefix. That URI field stays null until something assigns it, since Java gives
     * String fields a null default.
     */
    public String keyBackgroundImageURL;
    public String spaceKeyBackgroundImageURL;
    public String spaceKeyLogoImageURL;
    public String functionalLanguageSwitcherKeyBackgroundImageURL;
    public String functionalEmojiPanelKeyBackgroundImageURL;
    public String backspaceKeyBackgroundImageURL;
    public String enterKeyBackgroundImageURL;
    public String shiftKeyBackgroundImageURL;
    public String functionalKeyBackgroundImageURL;

    /**
     * Local counterparts of the URL fields above, holding where each downloaded image is kept. A
     * value absent from the JSON stays null.
     */
    public String keyBackgroundImageURI;
    public String spaceKeyBackgroundImageURI;
    public String spaceKeyLogoImageURI;
    public String functionalLanguageSwitcherKeyBackgroundImageURI;
    public String functionalEmojiPanelKeyBackgroundImageURI;
    public String backspaceKeyBackgroundImageURI;
    public String enterKeyBackgroundImageURI;
    public String shiftKeyBackgroundImageURI;
    public String functionalKeyBackgroundImageURI;

    /**
     * An int with no JSON value stays 0, so a theme whose id is missing reads back as id 0.
     */
    private int themeId;
    private String themeName;
    private String themeType;
    private String themePreviewImage;
    private String themeBackgroundImage;
    /**
     * Held apart from themeBackgroundImage, so the remote background and its stored copy can each
     * be set on their own. This class offers only a setter for it.
     */
    private String storedThemeBackgroundImage;
    private String enterKeyCircleBackgroundColor;
    private String keyboardBackgroundColor;
    private String keyBackgroundColor;
    private String keyTextColor;
    private String bobbleBar;
    /**
     * Reads as false when the JSON leaves it out.
     */
    private boolean isLightTheme;
    /**
     * Null when the JSON has no settings object, so check getSettings for null before reading from
     * it.
     */
    private Settings settings;
    /**
     * These are plain arrays and are null when absent from the JSON, so loop over them only after
     * a null check.
     */
    private SoundEffects[] soundEffects;
    private AnimationEffects[] animationEffects;
    /**
     * A plain counter with no default beyond 0. Nothing in this class changes it except
     * setNumberOfResourcesToDownload.
     */
    private int numberOfResourcesToDownload;

    /** Per-theme keyboard settings. */
    public static class Settings {
        /**
         * A boxed Boolean, so null means the value was absent, which differs from false. Unboxing
         * it without a null check throws a NullPointerException.
         */
        private Boolean keyboardKeyBorder;

        public Boolean getKeyboardKeyBorder() {
            return keyboardKeyBorder;
        }
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public void setThemePreviewImage(String themePreviewImage) {
        this.themePreviewImage = themePreviewImage;
    }

    public String getThemeBackgroundImage() {
        return themeBackgroundImage;
    }

    public void setStoredThemeBackgroundImage(String storedThemeBackgroundImage) {
        this.storedThemeBackgroundImage = storedThemeBackgroundImage;
    }

    public String getEnterKeyCircleBackgroundColor() {
        return enterKeyCircleBackgroundColor;
    }

    public void setEnterKeyCircleBackgroundColor(String enterKeyCircleBackgroundColor) {
        this.enterKeyCircleBackgroundColor = enterKeyCircleBackgroundColor;
    }

    public String getKeyboardBackgroundColor() {
        return keyboardBackgroundColor;
    }

    public String getKeyBackgroundColor() {
        return keyBackgroundColor;
    }

    public String getKeyTextColor() {
        return keyTextColor;
    }

    /** The colour of the keyboard's top bar. */
    public String getBobbleBar() {
        return bobbleBar;
    }

    public boolean isLightTheme() {
        return isLightTheme;
    }

    public String getEnterKeyBackgroundImageURL() {
        return enterKeyBackgroundImageURL;
    }

    public String getShiftKeyBackgroundImageURL() {
        return shiftKeyBackgroundImageURL;
    }

    public String getBackspaceKeyBackgroundImageURL() {
        return backspaceKeyBackgroundImageURL;
    }

    public Settings getSettings() {
        return settings;
    }

    public SoundEffects[] getSoundEffects() {
        return soundEffects;
    }

    public void setSoundEffects(SoundEffects[] soundEffects) {
        this.soundEffects = soundEffects;
    }

    public AnimationEffects[] getAnimationEffects() {
        return animationEffects;
    }

    public void setAnimationEffects(AnimationEffects[] animationEffects) {
        this.animationEffects = animationEffects;
    }

    public int getNumberOfResourcesToDownload() {
        return numberOfResourcesToDownload;
    }

    public void setNumberOfResourcesToDownload(int numberOfResourcesToDownload) {
        this.numberOfResourcesToDownload = numberOfResourcesToDownload;
    }
}
