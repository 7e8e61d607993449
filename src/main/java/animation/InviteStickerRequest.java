package animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.quadarix.bobbleapp.database.StickerItem;
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.core.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import app.threads.AppExecutors;
import app.util.Utils2;

/**
 * A request to render an invite sticker: the sticker's image with the head over its top half and
 * the caption along its bottom, written as stickerName.png to the content sharing folder. start()
 * renders off the main thread and hands the file's content Uri, or null when the sticker image or
 * the head can't be read, to the callback on the main thread.
 */
public class InviteStickerRequest {

    private final StickerItem sticker;
    private final String caption;
    private final BobbleHead head;
    private final String stickerName;
    private final Context context;

    /** The id, the invite type and the two flags only name the request. */
    public InviteStickerRequest(Long stickerId, StickerItem sticker, String inviteType, String caption, BobbleHead head,
                                String stickerName, boolean watermarkEnabled, Boolean highResolution, Context context) {
        this.sticker = sticker;
        this.caption = caption;
        this.head = head;
        this.stickerName = stickerName;
        this.context = context;
    }

    public void start(InviteCallback callback) {
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().execute(() -> {
            Uri uri = render();
            AppExecutors.getInstance().getExecutors().forMainThreadTasks().execute(() -> callback.onResult(uri));
        });
    }

    private Uri render() {
        try {
            Bitmap image = decode(sticker.getLocalPath());
            Bitmap face = decode(head.getHeadPath());
            if (image == null || face == null) {
                return null;
            }
            Bitmap out = image.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(out);
            int width = out.getWidth() / 2;
            int left = (out.getWidth() - width) / 2;
            canvas.drawBitmap(face, null, new Rect(left, 0, left + width, Math.min(out.getHeight() / 2, width * face.getHeight() / face.getWidth())), null);
            if (!caption.isEmpty()) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(out.getHeight() / 10f);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(caption, out.getWidth() / 2f, out.getHeight() - paint.descent(), paint);
            }
            File file = new File(FileUtil.createDirAndGetPath(BobbleStaticContentSDK.INSTANCE.getRootDir(), "sharing"), stickerName + ".png");
            try (FileOutputStream stream = new FileOutputStream(file)) {
                out.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            return FileProvider.getUriForFile(context, BobbleStaticContentSDK.INSTANCE.getFileProviderAuthority(), file);
        } catch (Exception e) {
            Utils2.logError("InviteStickerRequest", e);
            return null;
        }
    }

    private static Bitmap decode(String path) throws IOException {
        try (FileInputStream stream = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(stream);
        }
    }
}
