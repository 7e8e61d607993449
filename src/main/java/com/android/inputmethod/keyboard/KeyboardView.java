package com.android.inputmethod.keyboard;

/**
 * The keyboard's key drawing: the corner radii of its key backgrounds, in pixels.
 */
public class KeyboardView {
    public static final float KEY_BORDER_RADIUS = 12f;
    public static final float ACTION_BORDER_RADIUS = 24f;
}
