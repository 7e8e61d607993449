/*
 * Builds a list dialog of relation options in the constructor; picking one stores that option's id
 * on the head by character id and sends a head_relation_edited event.
 */
package dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK;

import java.util.List;

import app.contacts.AnalyticsTracker;
import si.HeadOption;

/**
 * Sets whose head it is, from the relations offered for the head's gender.
 */
public class EditRelationDialog {
    private final AlertDialog dialog;

    public EditRelationDialog(Context context, BobbleHead head, String screenName, String headSection) {
        // Passes true for any gender but exactly "female", null included.
        List<HeadOption> options = HeadOption.Companion.getRelationOptions(context, !"female".equals(head.getGender()), false);
        String[] labels = new String[options.size()];
        // Labels are copied in list order, so the tapped index maps back to the same option.
        for (int i = 0; i < labels.length; i++) {
            labels[i] = options.get(i).getLabel();
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.screen_title_relation)
                .setItems(labels, (d, which) -> {
                    // Tapping a row saves at once and closes the dialog; there is no confirm step.
                    BobbleHeadSDK.INSTANCE.getHeadManager().updateRelation(head.getCharacterId(), options.get(which).getId());
                    AnalyticsTracker.builder().setEvent("head_relation_edited").setScreen(screenName)
                            .addString("head_section", headSection).send();
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
