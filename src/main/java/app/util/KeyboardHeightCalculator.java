/*
 * Works out a keyboard height in pixels. The base is a configured fraction of the display height
 * in landscape or of its width in portrait. A percentage adjustment follows by height type, and a
 * suggestion-bar height is added when the layout is in Varnmala mode or the input is a phone
 * field. Both overrides call the same computation, so the orientation comes from the current
 * configuration, not from which method was called.
 */
package app.util;

import android.content.Context;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.Settings;
import com.quadarix.bobbleapp.R;
import keyboard.KeyboardManager;

/**
 * Computes the keyboard height from the default height fraction of the screen, scaled up or down
 * by the requested height type (extra_short, short, mid_short, mid_tall, tall, extra_tall).
 * In Varnmala mode or for phone inputs an extra offset is added.
 */
class KeyboardHeightCalculator extends KeyboardHeightProvider {

    private static final KeyboardHeightCalculator instance = new KeyboardHeightCalculator();

    @Override
    int getLandscapeHeight(Context c, String type) {
        return computeHeight(c, type);
    }

    @Override
    int getPortraitHeight(Context c, String type) {
        return computeHeight(c, type);
    }

    private int computeHeight(Context context, String heightType) {

        boolean isVarnmala = KeyboardManager.getInstance().getCurrentLayout().isVarnmalaMode();
        int baseHeight = getBaseHeight(context, isVarnmala);

        // Compound assignment casts back to int by truncating. A base of 400 with "tall" becomes
        // (int)(400 + 34.8) = 434, and with "extra_short" becomes (int)(400 - 50.8) = 349.
        // "mid_short" (-8.7%) shrinks more than "short" (-4.5%). Any other type keeps the base,
        // and a null type throws NullPointerException from the string switch.
        switch (heightType) {
            case "extra_short":
                baseHeight -= (0.127 * (double) baseHeight);
                break;
            case "short":
                baseHeight -= (0.045 * (double) baseHeight);
                break;
            case "mid_short":
                baseHeight -= (0.087 * (double) baseHeight);
                break;
            case "mid_tall":
                baseHeight += (0.045 * (double) baseHeight);
                break;
            case "tall":
                baseHeight += (0.087 * (double) baseHeight);
                break;
            case "extra_tall":
                baseHeight += (0.127 * (double) baseHeight);
                break;
        }

        return baseHeight + getModeOffset(context, isVarnmala);
    }

    private int getBaseHeight(Context context, boolean isVarnMala) {

        final float displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        final float displayHeight = context.getResources().getDisplayMetrics().heightPixels;

        // getFraction with base and pbase of 1 returns the resource fraction as a plain
        // multiplier.
        float defaultHeightFraction = context.getResources().getFraction(
                isVarnMala
                        ? R.fraction.config_default_varnmala_keyboard_height
                        : R.fraction.config_default_keyboard_height, 1, 1);

        // orientation 2 is landscape
        if (context.getResources().getConfiguration().orientation == 2) {
            return (int) (defaultHeightFraction * displayHeight);
        }

        return (int) (defaultHeightFraction * displayWidth);
    }

    private int getModeOffset(Context context, boolean isVarnmala) {

        final Settings settings = Settings.getInstance();
        // With no Settings instance or no current settings the offset is 0, so a height computed
        // before settings exist leaves out the suggestion bar.
        if (settings == null) {
            return 0;
        }

        if (Settings.getInstance().getCurrent() == null) {
            return 0;
        }

        InputAttributes mInputAttributes = Settings.getInstance().getCurrent().mInputAttributes;

        if (isVarnmala || mInputAttributes.mIsPhone) {
            return KeyboardHeightProvider.getSuggestionBarHeight(context);
        }

        return 0;
    }

    public static KeyboardHeightCalculator getInstance() {
        return instance;
    }
}
