/*
 * Click listener that holds four icons, a dialog and the owning ClickHandler, and passes them with
 * the clicked view to the static ClickHandler.onIconClicked, which decides what the click does.
 */
package app.heads;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

public final class IconClickListener implements View.OnClickListener {

    public final ClickHandler owner;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final Dialog dialog;

    public IconClickListener(ClickHandler owner, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, ImageView fourth, Dialog dialog) {
        this.owner = owner;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourth;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ClickHandler.onIconClicked(owner, firstIcon, secondIcon, thirdIcon, fourthIcon, dialog, v);
    }

}
