/*
 * Produces a GIF for an animation record and a character and reports through a StickerCallback.
 * Null inputs fail at once, and a file already at gifPath is returned as success without
 * rendering. Otherwise an AnimationCallback is built and run on the main-thread executor, and its
 * result becomes onSuccess or onError.
 */
package app.sticker.creator;

import android.content.Context;
import android.graphics.Bitmap;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.AnimationRecord;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import animation.AnimationCallback;
import animation.AnimationCallback3;

import app.callbacks.StickerCallback;

import app.util.AnimationTypes;
import app.util.FileUtils;
import app.util.Utils2;

import app.threads.AppExecutors;

public class GifCreator {
    public static void createGifAsync(AnimationRecord animationRecord, String gifPath, String caption,
                                      BobbleHead character, boolean enableWatermark, StickerCallback callback) {
        final Context context = BobbleApp.getInstance().getApplicationContext();

        // A null caption becomes an empty string, so the renderer always gets a non-null caption.
        if (caption == null) caption = "";

        // This error is reported on the calling thread, while the cached and rendered results are
        // posted to the main thread.
        if (context == null || character == null || animationRecord == null) {
            callback.onError("Object Null");
            return;
        }

        // An existing file counts as already rendered; its size is not checked.
        if (FileUtils.fileExists(context, gifPath)) {
            AppExecutors.getInstance().getExecutors().forMainThreadTasks().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(gifPath);
                }
            });
            return;
        }

        // caption is reassigned above, so it is not effectively final and cannot be captured by
        // the anonymous Runnable; this copy can.
        final String finalCaption = caption;
        AppExecutors.getInstance().getExecutors().forMainThreadTasks().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The render source is set to GIF; the other arguments pass the record,
                    // caption, character, context and watermark flag through.
                    AnimationCallback animationCallback = new AnimationCallback(animationRecord.getId(),
                            0L, gifPath, animationRecord, finalCaption, character,
                            AnimationTypes.RenderSource.GIF, context,
                            null, enableWatermark, Boolean.TRUE, null);

                    animationCallback
                            .run(new AnimationCallback3() {
                                @Override
                                public void onFirstFrameResult(Bitmap bitmap) {

                                }

                                @Override
                                public void onResult(String result, boolean emptyCharacter) {
                                    // A null path becomes the "Path is Null" error. An exception
                                    // thrown by callback.onSuccess itself is turned into onError
                                    // and logged.
                                    if (result != null) {
                                        try {
                                            callback.onSuccess(result);
                                        } catch (Exception e) {
                                            callback.onError(e.getMessage());
                                            Utils2.logError("Utils", e);
                                        }
                                    } else {
                                        callback.onError("Path is Null");
                                    }
                                }

                                @Override
                                public void setLogData(String characterName, double animationRecordId, double
                                        lockedTime, double renderedTime, double totalTime, double totalSize, double avgTimePerFrame) {

                                }
                            });
                } catch (Exception e) {
                    callback.onError(e.getMessage());
                }
            }
        });

    }
}
