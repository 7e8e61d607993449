/*
 * Builds a rename dialog once in the constructor, with an EditText filled in with the head's
 * current name; show can be called later. Saving trims the text and, if anything is left, updates
 * the name by character id and sends a head_name_edited event.
 */
package dialogs;

import android.content.Context;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK;

import app.contacts.AnalyticsTracker;

/**
 * Renames a head; a blank name leaves it as it is.
 */
public class EditNameDialog {
    private final AlertDialog dialog;

    public EditNameDialog(Context context, BobbleHead head, String screenName, String headSection) {
        EditText nameText = new EditText(context);
        nameText.setText(head.getName());
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.heads_edit_name)
                .setView(nameText)
                .setPositiveButton(R.string.save, (d, which) -> {
                    // Trimmed first, so a name made only of spaces counts as blank: "  " becomes
                    // "" and nothing is saved or sent.
                    String name = nameText.getText().toString().trim();
                    if (!name.isEmpty()) {
                        BobbleHeadSDK.INSTANCE.getHeadManager().updateName(head.getCharacterId(), name);
                        AnalyticsTracker.builder().setEvent("head_name_edited").setScreen(screenName)
                                .addString("head_section", headSection).send();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
