/*
 * Shows a single-choice popup menu under the anchor view. Each option's menu item id is its index
 * in OPTIONS. The tapped id is written straight into the character visibility setting, and then
 * the listener is told.
 */
package popups;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;

import app.prefs.IntPrefField;

/**
 * Who may see the user's heads: friends (0) or only the user (1). The choice is stored as the
 * character visibility setting, then handed to the listener.
 */
public class PrivacyMenuPopup {

    public interface OptionListener {
        void onOptionSelected(int position);
    }

    private static final int[] OPTIONS = {R.string.heads_visible_to_friends, R.string.heads_visible_to_me};

    private final Context context;
    private final OptionListener listener;

    public PrivacyMenuPopup(Context context, OptionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showAt(View anchor) {
        IntPrefField visibility = BobbleApp.getInstance().getAppSettings().getCharacterVisibilitySetting();
        PopupMenu popup = new PopupMenu(context, anchor);
        // Ticks the item whose index equals the stored value. A stored value outside 0 and 1
        // leaves no item ticked.
        for (int i = 0; i < OPTIONS.length; i++) {
            popup.getMenu().add(0, i, i, OPTIONS[i]).setChecked(visibility.get() == i);
        }
        // Makes group 0 exclusive and checkable, so the menu shows radio-style marks and at most
        // one can be ticked.
        popup.getMenu().setGroupCheckable(0, true, true);
        popup.setOnMenuItemClickListener((MenuItem item) -> {
            visibility.set(item.getItemId());
            listener.onOptionSelected(item.getItemId());
            return true;
        });
        popup.show();
    }
}
