package com.quadarix.bobbleapp.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text field of the app's sticker panel, and the interface (ActionUpListener) of a host that
 * hears the end of a key press in it.
 */
public class KeyEventListenerEditText extends AppCompatEditText {

    public interface ActionUpListener {
        void onActionUp();
    }

    public KeyEventListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
