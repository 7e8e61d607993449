/*
 * Draws MainKeyboardOverlayView into a 200x100 bitmap with native graphics and reads pixels to
 * check the pressed-key highlight. On the built-in light theme the pressed key is drawn
 * translucent black, on a dark theme translucent white, and every other pixel stays transparent.
 * invalidateKey(null) clears the highlight. overlay() gives the view a 200x100 keyboard and lays
 * it out at that size before PointerTracker reports a press.
 */
package com.android.inputmethod.keyboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.quadarix.bobbleapp.BobbleApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainKeyboardOverlayViewTest {

    @Test
    public void drawsThePressedKeyInTheLightThemesShadeAndNothingElse() {
        // the built-in default theme is light
        MainKeyboardOverlayView overlay = overlay();
        // Per the assertions, pixel (70, 40) falls inside this key, while (10, 10) and (70, 75)
        // fall outside it.
        PointerTracker.onPress(new Key(Key.BackgroundType.NORMAL, 0, 40, 20, 60, 40));

        Bitmap drawn = draw(overlay);
        // Alpha 0x4D (77 of 255) over black for a light theme.
        assertEquals(Color.argb(0x4D, 0, 0, 0), drawn.getPixel(70, 40));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(10, 10));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(70, 75));
    }

    @Test
    public void darkThemesLightenThePressedKeyAndAClearedKeyDrawsNothing() {
        // One stored theme with isLightTheme false, selected by its id 901 before the overlay is
        // built.
        BobbleApp.getInstance().getAppSettings().themesJson().set(
                "[{\"themeId\":901,\"isLightTheme\":false,\"keyboardBackgroundColor\":\"#222222\"}]");
        BobbleApp.getInstance().getAppSettings().themeIdSelected().set(901);
        MainKeyboardOverlayView overlay = overlay();
        PointerTracker.onPress(new Key(Key.BackgroundType.DELETE, 0, 100, 0, 50, 50));
        assertEquals(Color.argb(0x4D, 0xFF, 0xFF, 0xFF), draw(overlay).getPixel(125, 25));

        // A null key clears the highlight, so the next draw is transparent where the key was.
        overlay.invalidateKey(null);
        assertEquals(Color.TRANSPARENT, draw(overlay).getPixel(125, 25));
    }

    private static MainKeyboardOverlayView overlay() {
        MainKeyboardOverlayView overlay = new MainKeyboardOverlayView(RuntimeEnvironment.getApplication(), null);
        overlay.setmKeyBoard(new Keyboard(200, 100));
        // With unspecified specs the overlay must measure to its keyboard's 200x100.
        overlay.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(200, overlay.getMeasuredWidth());
        assertEquals(100, overlay.getMeasuredHeight());
        overlay.layout(0, 0, 200, 100);
        return overlay;
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
