package com.quadarix.bobbleapp.model;

/**
 * The in-app login prompt: its text and the label of its button.
 */
public class InAppLoginPromptModel {
    private String description;
    private String actionButtonText;

    public String getDescription() {
        return description;
    }

    public String getActionButtonText() {
        return actionButtonText;
    }
}
