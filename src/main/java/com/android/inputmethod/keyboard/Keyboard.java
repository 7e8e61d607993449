package com.android.inputmethod.keyboard;

import java.util.Collections;
import java.util.List;

/**
 * A keyboard layout: the size its keys take, and its keys.
 */
public class Keyboard {
    public final int mOccupiedWidth;
    public final int mOccupiedHeight;
    private final LayoutDimenInfo layoutDimenInfo;

    public Keyboard(int occupiedWidth, int occupiedHeight) {
        this(occupiedWidth, occupiedHeight, Collections.emptyList());
    }

    /** sortedKeys: the keys row by row, each row from left to right. */
    public Keyboard(int occupiedWidth, int occupiedHeight, List<Key> sortedKeys) {
        mOccupiedWidth = occupiedWidth;
        mOccupiedHeight = occupiedHeight;
        layoutDimenInfo = new LayoutDimenInfo(sortedKeys);
    }

    public LayoutDimenInfo getLayoutDimenInfo() {
        return layoutDimenInfo;
    }

    public static class LayoutDimenInfo {
        private final List<Key> sortedKeys;

        LayoutDimenInfo(List<Key> sortedKeys) {
            this.sortedKeys = sortedKeys;
        }

        public List<Key> getSortedKeys() {
            return sortedKeys;
        }
    }
}
