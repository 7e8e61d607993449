package app.util;

import android.content.Context;

/** WIP: reconcile with issue 7's KeyboardHeightProvider. */
public abstract class KeyboardHeightProvider {
    public static int getKeyboardHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels / 3;
    }
}
