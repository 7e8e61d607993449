package com.android.inputmethod.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view that draws the keyboard's keys.
 */
public class MainKeyboardView extends View {
    public MainKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
