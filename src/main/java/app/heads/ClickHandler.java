package app.heads;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

/**
 * Handles a tap on one of the four icons of a choice dialog (through IconClickListener): the
 * tapped icon becomes the selected one and the dialog closes.
 */
public class ClickHandler {

    static void onIconClicked(ClickHandler owner, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon,
                              ImageView fourthIcon, Dialog dialog, View clicked) {
        for (ImageView icon : new ImageView[]{firstIcon, secondIcon, thirdIcon, fourthIcon}) {
            icon.setSelected(icon == clicked);
        }
        dialog.dismiss();
    }
}
