package com.quadarix.bobbleapp.api;

/**
 * A keyboard theme in the legacy stored form, converted to model.Theme by AppUpgrader. The fields
 * it shares with Theme keep Theme's names, so a Gson round trip copies them.
 */
public class OldTheme {
    private int themeId;
    private String themeName;
    private String themeType;
    private String backgroundImagePath;
    private String enterKeyCircleBackgroudColor;
    private String keyboardBackgroundColor;
    private String keyBackgroundColor;
    private String keyTextColor;
    private boolean isLightTheme;

    public int getThemeId() {
        return themeId;
    }

    public String getThemeType() {
        return themeType;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public String getBackgroundImagePath() {
        return backgroundImagePath;
    }

    public String getEnterKeyCircleBackgroudColor() {
        return enterKeyCircleBackgroudColor;
    }
}
