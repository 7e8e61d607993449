package animation;

import android.net.Uri;

/**
 * Hears back with the Uri of a rendered invite sticker, or null when none could be made.
 */
public interface InviteCallback {

    void onResult(Uri inviteStickerUri);
}
