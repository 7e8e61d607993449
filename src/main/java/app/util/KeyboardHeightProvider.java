package app.util;

import android.content.Context;

import com.quadarix.bobbleapp.R;

/**
 * Gives the keyboard's height in pixels for a height type, in each orientation.
 */
abstract class KeyboardHeightProvider {
    abstract int getLandscapeHeight(Context context, String type);

    abstract int getPortraitHeight(Context context, String type);

    /** The height of the suggestion bar above the keys. */
    static int getSuggestionBarHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.suggestion_bar_height);
    }
}
