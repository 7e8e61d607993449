/*
 * Asks for confirmation before deleting a head, with a message that names it. Only the positive
 * button acts: it deletes the head through the head manager by character id, then sends a
 * head_deleted event with the screen and head section.
 */
package dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK;

import app.contacts.AnalyticsTracker;

/**
 * Asks before a head is deleted.
 */
public class DeleteHeadDialog {
    private final Context context;
    private final BobbleHead head;
    private final String screenName;
    private final String headSection;

    public DeleteHeadDialog(Context context, BobbleHead head, String screenName, String headSection) {
        this.context = context;
        this.head = head;
        this.screenName = screenName;
        this.headSection = headSection;
    }

    /**
     * A new dialog is built on each call; cancel dismisses it with nothing done.
     */
    public void showDialog() {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.heads_delete_question, head.getName()))
                .setPositiveButton(R.string.heads_delete, (d, which) -> {
                    // The delete comes before the event, so the event is sent only if delete
                    // returns without throwing.
                    BobbleHeadSDK.INSTANCE.getHeadManager().delete(head.getCharacterId());
                    AnalyticsTracker.builder().setEvent("head_deleted").setScreen(screenName)
                            .addString("head_section", headSection).send();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
