package com.android.inputmethod.keyboard;

/**
 * A keyboard layout: the size its keys take.
 */
public class Keyboard {
    public final int mOccupiedWidth;
    public final int mOccupiedHeight;

    public Keyboard(int occupiedWidth, int occupiedHeight) {
        mOccupiedWidth = occupiedWidth;
        mOccupiedHeight = occupiedHeight;
    }
}
