/*
 * Shows a PopupTooltip for a point and a location, then checks where its bubble and arrow windows
 * are placed and that a tap on the bubble removes both.
 */
package popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.quadarix.bobbleapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupTooltipTest {

    /**
     * The bubble shows its text one arrow height below the point, the arrow one icon width to the
     * side the location names (16 px at this density), turned to face its corner; a tap closes both.
     */
    @Test
    public void bubbleAndArrowShowAtThePointAndCloseOnTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = activity.getWindow().getDecorView();
        PopupTooltip tooltip = new PopupTooltip(activity, anchor, PopUpType.STICKERS);

        // At this density the arrow is 16 px, so the bubble sits at y 200 + 16 = 216 and the arrow
        // at x 100 − 16 = 84, while the bubble keeps x 100 and the arrow keeps y 200.
        tooltip.show(R.string.dismiss, new Point(100, 200), "BOTTOM_RIGHT", activity);
        View bubble = tooltip.getMBinding().getRoot();
        View arrow = tooltip.getTriangle();
        assertEquals("Dismiss", tooltip.getMBinding().textView.getText().toString());
        assertEquals(PopUpType.STICKERS, tooltip.getPopUpType());
        // BOTTOM_RIGHT turns the arrow by 90 degrees.
        assertEquals(90f, arrow.getRotation(), 0f);
        // Bubble and arrow are separate windows, so each one's placement is read from its root
        // view's layout params.
        WindowManager.LayoutParams bubbleAt = (WindowManager.LayoutParams) bubble.getRootView().getLayoutParams();
        WindowManager.LayoutParams arrowAt = (WindowManager.LayoutParams) arrow.getRootView().getLayoutParams();
        assertEquals(Gravity.END | Gravity.BOTTOM, bubbleAt.gravity);
        assertEquals(100, bubbleAt.x);
        assertEquals(216, bubbleAt.y);
        assertEquals(84, arrowAt.x);
        assertEquals(200, arrowAt.y);

        bubble.performClick();
        assertFalse(bubble.isAttachedToWindow());
        assertFalse(arrow.isAttachedToWindow());
        // Closing also drops the binding, so getMBinding returns null afterwards.
        assertTrue(tooltip.getMBinding() == null);
    }
}
