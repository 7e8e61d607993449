/*
 * Builds an invite sticker request from a character, a sticker record and an optional caption,
 * then starts it with the given InviteCallback. When the context or character is missing it
 * returns without ever calling the callback.
 */
package app.sticker.creator;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.StickerItem;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import animation.InviteCallback;
import animation.InviteStickerRequest;

import app.util.ValueUtils;

public class InviteStickerCreator {

    public static void createInviteSticker(BobbleHead character,
                                           StickerItem stickerRecord,
                                           String finalCaption,
                                           boolean enableWatermark,
                                           InviteCallback animationCallback) {

        final Context context = BobbleApp.getInstance().getApplicationContext();

        if (context == null || character == null) {
            return;
        }

        // Example: head id 7 and sticker id 42 give "sticker__invite7_42".
        String stickerName = "sticker_" + "_invite" + character.getHeadId() + "_" + stickerRecord.getStickerId();

        if (ValueUtils.isNull(finalCaption)) {
            finalCaption = "";
        }

        String inviteType = "normal";
        // A caption with visible text marks the request "onTheFly"; an empty or blank caption
        // keeps "normal".
        if (ValueUtils.isNotBlank(finalCaption)) {
            inviteType = "onTheFly";
        }

        // The record's own id stands in when it has no sticker id.
        InviteStickerRequest inviteStickerRequest = new InviteStickerRequest(stickerRecord.getStickerId() == null ? stickerRecord.getId() : stickerRecord.getStickerId(),
                stickerRecord, inviteType, finalCaption, character, stickerName,
                enableWatermark, Boolean.FALSE, context);
        inviteStickerRequest.start(animationCallback);
    }
}
