/*
 * Holds the card's eight fields, read only through getters. isValid decides whether the card's
 * values are complete enough to use.
 */
package com.quadarix.bobbleapp.model;

import app.util.ValueUtils;

/** The login prompt card the config gives: its texts, colours ("#RRGGBB") and background image. */
public class InAppLoginPromptModel {
    private String titleText;
    private String titleTextColor;
    private String description;
    private String descriptionTextColor;
    private String actionButtonText;
    private String actionButtonTextColor;
    private String actionButtonBackgroundColor;
    private String backgroundImageURL;

    /** A card shows only with its texts and colours given. */
    public boolean isValid() {
        // Seven fields must be non-blank, and backgroundImageURL is not among them. The colours
        // are checked only for presence, not format, so a value like "red" or "#12" still passes.
        return ValueUtils.isNotBlank(titleText) && ValueUtils.isNotBlank(titleTextColor)
                && ValueUtils.isNotBlank(description) && ValueUtils.isNotBlank(descriptionTextColor)
                && ValueUtils.isNotBlank(actionButtonText) && ValueUtils.isNotBlank(actionButtonTextColor)
                && ValueUtils.isNotBlank(actionButtonBackgroundColor);
    }

    public String getTitleText() {
        return titleText;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionTextColor() {
        return descriptionTextColor;
    }

    public String getActionButtonText() {
        return actionButtonText;
    }

    public String getActionButtonTextColor() {
        return actionButtonTextColor;
    }

    public String getActionButtonBackgroundColor() {
        return actionButtonBackgroundColor;
    }

    /**
     * May be null or blank even when isValid is true.
     */
    public String getBackgroundImageURL() {
        return backgroundImageURL;
    }
}
