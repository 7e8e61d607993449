package com.android.inputmethod.keyboard;

import java.util.List;

/**
 * A keyboard layout as laid out on screen.
 */
public class Keyboard {
    private final LayoutDimenInfo layoutDimenInfo;

    /** sortedKeys: the keys row by row, each row from left to right. */
    public Keyboard(List<Key> sortedKeys) {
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
