/*
 * Checks the pixel heights KeyboardHeightCalculator gives for each height preset in both
 * orientations, and for layout types and fields that add a suggestion bar. Before each
 * calculation, useLayout applies a one-layout list of the given type through KeyboardManager.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.inputmethod.indic.settings.Settings;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import keyboard.KeyboardManager;

/** The default screen is 320 x 470 px (mdpi): the keyboard takes 60% of its shorter side, 192 px. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardHeightCalculatorTest {

    private static Context useLayout(String type) {
        // Only the layout type is set, since the type is what the height calculation is checked
        // against.
        LayoutsModel layout = new LayoutsModel();
        layout.setType(type);
        KeyboardManager.getInstance().applyLayouts(Collections.singletonList(layout), true);
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void eachPresetScalesTheDefaultHeightInBothOrientations() {
        Context context = useLayout("qwerty");
        KeyboardHeightCalculator calculator = KeyboardHeightCalculator.getInstance();
        String[] presets = {"extra_short", "mid_short", "short", "normal", "mid_tall", "tall", "extra_tall"};
        // The heights rise in preset order from 167 to 216 around the normal 192; each preset name
        // is the assertion message, so a failure reports which one broke.
        int[] heights = {167, 175, 183, 192, 200, 208, 216};
        for (int i = 0; i < presets.length; i++) {
            assertEquals(presets[i], heights[i], calculator.getPortraitHeight(context, presets[i]));
        }
        // Switching the qualifiers to landscape leaves the shorter side at 320, and "tall" again
        // gives 208, the same as in portrait.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(208, calculator.getLandscapeHeight(RuntimeEnvironment.getApplication(), "tall"));
    }

    @Test
    public void varnmalaLayoutsAndPhoneFieldsAddTheSuggestionBar() {
        Context context = useLayout("varnmala");
        // 75% of 320 is 240, plus 40 px of suggestion bar.
        assertEquals(280, KeyboardHeightCalculator.getInstance().getPortraitHeight(context, "normal"));

        context = useLayout("inscript");
        Settings.getInstance().getCurrent().mInputAttributes.mIsPhone = true;
        try {
            // For an inscript layout in a phone field, 232 is the default 192 plus the 40 px
            // suggestion bar.
            assertEquals(232, KeyboardHeightCalculator.getInstance().getPortraitHeight(context, "normal"));
        } finally {
            // Settings is shared across tests, so the phone flag is reset even when the assertion
            // fails.
            Settings.getInstance().getCurrent().mInputAttributes.mIsPhone = false;
        }
    }
}
