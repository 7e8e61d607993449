package app.util;

import android.content.Context;
import android.content.res.Configuration;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;

/**
 * Gives the keyboard's height in pixels for a height type, in each orientation.
 */
public abstract class KeyboardHeightProvider {
    abstract int getLandscapeHeight(Context context, String type);

    abstract int getPortraitHeight(Context context, String type);

    /** The height of the suggestion bar above the keys. */
    static int getSuggestionBarHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.suggestion_bar_height);
    }

    /** The keyboard's height for the stored height setting, in the current orientation. */
    public static int getKeyboardHeight(Context context) {
        String type = BobbleApp.getInstance().getAppSettings().getHeightSetting().get();
        KeyboardHeightProvider provider = KeyboardHeightCalculator.getInstance();
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? provider.getLandscapeHeight(context, type) : provider.getPortraitHeight(context, type);
    }
}
