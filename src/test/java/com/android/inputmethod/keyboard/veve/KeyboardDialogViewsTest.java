/*
 * Renders two keyboard dialog views under Robolectric and checks their output and their clicks.
 * SelectContactView is built from a ContactData and a listener lambda that counts dialog removals,
 * then attached and laid out so its RecyclerView binds one row per number. A row click should
 * start a chat intent when the messaging package is installed and show a toast when it is not, and
 * close the dialog either way. AdViewLayout is checked for its label and for the icon's pixel size
 * after changeIconSizeTo.
 */
package com.android.inputmethod.keyboard.veve;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.model.ContactData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import listener.KeyboardDialogListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyboardDialogViewsTest {

    private Activity activity;
    private int dialogsRemoved;
    /**
     * Counts each call asking the keyboard to remove the dialog.
     */
    private final KeyboardDialogListener keyboard = () -> dialogsRemoved++;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void pickingANumberOpensItsWhatsAppChatAndClosesTheDialog() {
        // Registers the messaging package with the shadow package manager so the view finds it
        // installed.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        // Two numbers, dark theme (light is false).
        SelectContactView view = show(new ContactData("ann", null, Arrays.asList("+911111", "+922222")), false);

        // The title puts the contact's name after "Call"; the card takes theme_dark.
        assertEquals("Call ann", view.binding.titleText.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.theme_dark), view.binding.cardView.getCardBackgroundColor().getDefaultColor());
        View row = row(view, 1);
        assertEquals("+922222", ((TextView) row.findViewById(R.id.tv_number)).getText().toString());
        TextView initial = row.findViewById(R.id.profileTextView);
        // With no picture, the row shows the name's first letter upper-cased, "ann" giving "A",
        // over a blue_placeholder colour drawable.
        assertEquals("A", initial.getText().toString());
        assertEquals(View.VISIBLE, initial.getVisibility());
        assertEquals(ContextCompat.getColor(activity, R.color.blue_placeholder),
                ((ColorDrawable) ((android.widget.ImageView) row.findViewById(R.id.profileImageView)).getDrawable()).getColor());

        // The clicked row's own number, +922222 rather than the first one, goes into the send URL.
        row.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=+922222", chat.getDataString());
        assertEquals(1, dialogsRemoved);
    }

    @Test
    public void withoutWhatsAppThePickToastsAndStillCloses() {
        // Nothing is installed here, so the row click finds no messaging app.
        SelectContactView view = show(new ContactData("bo", null, Arrays.asList("+933333")), true);
        row(view, 0).performClick();
        // Idles the main looper so any posted toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.whatsapp_not_install), ShadowToast.getTextOfLatestToast());
        assertEquals(1, dialogsRemoved);

        // A click on the root also closes the dialog, raising the count to 2.
        view.binding.getRoot().performClick();
        assertEquals(2, dialogsRemoved);
    }

    @Test
    public void adIconTakesTheGivenSizeAndShowsItsPlaceholder() {
        AdViewLayout ad = new AdViewLayout(activity);
        assertEquals(activity.getString(R.string.ad_icon), ad.textView.getText().toString());
        // The 40 is treated as dp: the expected width and height are 40 times the display density,
        // rounded.
        ad.changeIconSizeTo(40, 8f);
        int px = Math.round(40 * activity.getResources().getDisplayMetrics().density);
        assertEquals(px, ad.imageView2.getLayoutParams().width);
        assertEquals(px, ad.imageView2.getLayoutParams().height);
    }

    private SelectContactView show(ContactData contact, boolean light) {
        SelectContactView view = new SelectContactView(activity, contact, keyboard, true, light);
        activity.setContentView(view);
        // Idles posted work, then forces a measured layout so the RecyclerView creates holders
        // that can be clicked.
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    private static View row(SelectContactView view, int position) {
        RecyclerView list = view.binding.recyclerView;
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder,
        // which makes the caller throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
