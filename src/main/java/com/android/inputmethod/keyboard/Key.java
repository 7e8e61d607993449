package com.android.inputmethod.keyboard;

/**
 * A key of a keyboard layout: its label and the hint shown with it (null: none).
 */
public class Key {
    private final String label;
    private String hintLabel;

    public Key(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String getHintLabel() {
        return hintLabel;
    }

    public void setHintLabel(String hintLabel) {
        this.hintLabel = hintLabel;
    }
}
