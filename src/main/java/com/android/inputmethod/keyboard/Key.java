/*
 * Describes one key of a layout: its background kind, label flags and geometry are fixed when it
 * is built, while the pressed flag, label and hint can change later. PointerTracker.onPress sets
 * the pressed flag. selectBackgroundDrawable then takes that flag together with the background
 * kind to pick one of the caller's drawables and set its state. Flag bits are tested against the
 * key's own flags, and the aspect-ratio bit is also tested against the layout's default flags.
 */
package com.android.inputmethod.keyboard;

import android.graphics.drawable.Drawable;

/**
 * One key of a keyboard layout: where it is drawn, which kind of background it takes, whether it
 * is pressed, its label and the hint shown with it (null: none).
 */
public class Key {
    public static final int LABEL_FLAGS_KEEP_BACKGROUND_ASPECT_RATIO = 0x10000;
    public static final int LABEL_FLAGS_FROM_CUSTOM_ACTION_LABEL = 0x20000;

    public enum BackgroundType { NORMAL, FUNCTIONAL, SPACEBAR, ACTION, SHIFT, SYMBOL_SWITCH, DELETE }

    /**
     * State sets handed to Drawable.setState; the empty set means no state is active, so the
     * drawable shows its normal look.
     */
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_NORMAL = {};

    private final BackgroundType mBackgroundType;
    private final int mLabelFlags;
    private final int mX;
    private final int mY;
    private final int mWidth;
    private final int mHeight;
    private boolean mPressed;
    private String mLabel;
    private String mHintLabel;

    public Key(BackgroundType backgroundType, int labelFlags, int x, int y, int width, int height) {
        mBackgroundType = backgroundType;
        mLabelFlags = labelFlags;
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
    }

    public Key(String label) {
        // A label-only key has no flags, a NORMAL background and zero position and size.
        this(BackgroundType.NORMAL, 0, 0, 0, 0, 0);
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getHintLabel() {
        return mHintLabel;
    }

    public void setHintLabel(String hintLabel) {
        mHintLabel = hintLabel;
    }

    public int getDrawX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public int getDrawWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void onPressed() {
        mPressed = true;
    }

    public boolean needsToKeepBackgroundAspectRatio(int defaultLabelFlags) {
        // Either source can set the bit. With own flags 0 and default flags 0x10000, the OR gives
        // 0x10000, so the result is true.
        return ((mLabelFlags | defaultLabelFlags) & LABEL_FLAGS_KEEP_BACKGROUND_ASPECT_RATIO) != 0;
    }

    public boolean hasCustomActionLabel() {
        return (mLabelFlags & LABEL_FLAGS_FROM_CUSTOM_ACTION_LABEL) != 0;
    }

    /** The background of this key's kind, in its pressed or normal state. */
    public Drawable selectBackgroundDrawable(Drawable keyBackground, Drawable functionalKeyBackground,
            Drawable spacebarBackground, Drawable actionKeyBackground, Drawable shiftKeyBackground,
            Drawable symbolSwitchBackground, Drawable deleteBackground) {
        final Drawable background;
        switch (mBackgroundType) {
            case FUNCTIONAL: background = functionalKeyBackground; break;
            case SPACEBAR: background = spacebarBackground; break;
            case ACTION: background = actionKeyBackground; break;
            case SHIFT: background = shiftKeyBackground; break;
            case SYMBOL_SWITCH: background = symbolSwitchBackground; break;
            case DELETE: background = deleteBackground; break;
            // NORMAL, and any kind not listed above, gets the plain key background.
            default: background = keyBackground;
        }
        // The caller's Drawable object itself gets the new state and is returned. Another key that
        // shares it sees whatever state the last call set, so this must run right before each
        // draw.
        background.setState(mPressed ? STATE_PRESSED : STATE_NORMAL);
        return background;
    }
}
