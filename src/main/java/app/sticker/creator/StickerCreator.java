package app.sticker.creator;

import android.content.Context;

import app.prefs.BobblePreferences;
import app.prefs.AppSettings;
import app.prefs.AppStorage;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.AnimationRecord;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import animation.AnimationCallback2;
import animation.AnimationCallback3;
import animation.AnimationQueue;

import app.heads2.HeadStore;

import common.AnimationFileNames;
import app.util.AnimationTypes;
import app.util.FileUtils;
import app.util.ImageSaver;
import app.util.Logger;
import app.util.Utils2;
import app.util.ValueUtils;

import java.io.File;

/**
 * Builds animated sticker files for an animation and a character, or reuses one already on disk,
 * and hands the path to an AnimationCallback3.
 */
public class StickerCreator {
    private static final String TAG = "a";

    /**
     * Creates an animated sticker for the given animation and passes its path to the callback.
     *
     * @param animationRecord   - Animation to render
     * @param captionSource     - 1 takes the caption from the animation itself, any other value uses caption
     * @param caption           - Caption used when captionSource is not 1
     * @param fingerAction      - Passed on to the render request
     * @param animationCallback - Callback to call
     */
    public static void createAnimatedSticker(AnimationRecord animationRecord, long captionSource, String caption,
                                             String fingerAction, AnimationCallback3 animationCallback) {
        Logger.debug(TAG, "createAnimatedSticker");
        final Context context = BobbleApp.getInstance().getApplicationContext();

        if (animationRecord == null) {
            Logger.debug(TAG, "createAnimatedSticker found null bobbleAnimation");
            animationCallback.onResult(null, false);
            return;
        }

        // The record's character id is narrowed to an int. It stays null when the record has none,
        // so the head lookup then has only the animation's gender to go on.
        Integer characterId = null;
        if (animationRecord.getHeadCharacterId() != null) {
            characterId = Integer.valueOf(animationRecord.getHeadCharacterId().intValue());
        }
        BobbleHead character = HeadStore.instance.findHead(animationRecord.getGender(),
                characterId);
        // Every early exit calls onResult(null, false), so the callback always hears back on these
        // paths.
        if (character == null) {
            Logger.debug(TAG, "createAnimatedSticker found null character");
            animationCallback.onResult(null, false);
            return;
        }

        // The default name is replaced only when the watermark file really exists on disk. A
        // non-empty watermark URL in the preferences takes precedence over the animation's own watermark URL.
        String watermarkName = "default_watermark";
        BobblePreferences appSettings = BobbleApp.getInstance().getAppSettings();
        if (!appSettings.getWatermarkPref().getValue().isEmpty()) {
            String watermarkPath = ImageSaver.getFilePath(context, ImageSaver.toFileName(appSettings.getWatermarkPref().getValue()),
                    "resources", "watermark");
            if (FileUtils.fileExists(context, watermarkPath)) {
                watermarkName = FileUtils.getBaseName(ImageSaver.toFileName(appSettings.getWatermarkPref().getValue()));
            }
        } else {
            String watermarkPath = ImageSaver.getFilePath(context, animationRecord.getShareWatermark(),
                    "resources", "watermark");
            if (FileUtils.fileExists(context, watermarkPath)) {
                watermarkName = FileUtils.getBaseName(ImageSaver.toFileName(animationRecord.getShareWatermark()));
            }
        }

        //Build output gifName
        String gifName = AnimationFileNames.buildName("bobble_animation_face_" + watermarkName, ".webp",
                animationRecord.getName(), animationRecord.getId(), character.getHeadId(), 0L);

        String finalCaption;

        // A captionSource of 1 means the animation's own caption; any other value means the
        // caller's caption.
        if (captionSource == 1) {
            finalCaption = animationRecord.getCaption();
        } else {
            finalCaption = caption;
        }

        // A null caption becomes "", so the blank check below treats it as no caption.
        if (ValueUtils.isNull(finalCaption)) {
            finalCaption = "";
        }

        String gifPath;
        if (ValueUtils.isNotBlank(finalCaption)) {
            //Stripping spaces, slashes and line breaks for the file name
            String strippedCaption = finalCaption.replace(" ", "");
            strippedCaption = strippedCaption.replace("/", "");
            strippedCaption = strippedCaption.replace("\n", "");
            strippedCaption = strippedCaption.replace("\r", "");

            //Prefixing the length of the original caption
            String captionKey = finalCaption.length() + Utils2.escapeForFilename(strippedCaption);

            //Removes on-the-fly files of other captions when the caption is not the animation's own
            if (captionSource != 1) {
                // Runs before the render. It deletes every file in the on-the-fly WhatsApp folder
                // whose name does not start with this key.
                removeOtherVersions(captionKey);
            }

            gifName = AnimationFileNames.buildName(captionKey + "_" + watermarkName, ".webp",
                    animationRecord.getName(), animationRecord.getId(), character.getHeadId(), 0L);

            // Captioned stickers go to the OTF folder and uncaptioned ones to the plain folder.
            // The folder is created before its path is used.
            ImageSaver.ensureDirectory(context, "resources", "animatedTransparentGIFsOTF");
            gifPath = ImageSaver.getFilePath(context, gifName, "resources",
                    "animatedTransparentGIFsOTF");
        } else {
            ImageSaver.ensureDirectory(context, "resources", "animatedTransparentGIFs");
            gifPath = ImageSaver.getFilePath(context, gifName, "resources",
                    "animatedTransparentGIFs");
        }

        // Never set to true in this method.
        boolean apiSuccessWithEmptyResultSet = false;

        //Checking if GIF is already present
        if (FileUtils.fileExists(context, gifPath)) {
            Logger.debug(TAG, "createAnimatedSticker GIF already present : " + gifPath);
            File gifFileCheck = new File(gifPath);
            if (gifFileCheck.length() >= AppSettings.getInstance().getMaxFileSize()) {
                Logger.debug(TAG, "createAnimatedSticker GIF size is big : " + gifPath + " : " +
                        "size" + ":" + gifFileCheck.length());
                animationCallback.onResult(null,
                        apiSuccessWithEmptyResultSet);
            } else {
                Logger.debug(TAG, "createAnimatedSticker Returning valid GIF " + gifPath);
                animationCallback.onResult(gifPath,
                        apiSuccessWithEmptyResultSet);
            }
            return;
        }

        AnimationCallback2 animationCallback2 = new AnimationCallback2(
                animationRecord.getId(),
                captionSource,
                gifPath,
                animationRecord,
                finalCaption,
                character,
                AnimationTypes.RenderSource.KEYBOARD,
                context,
                null,
                false,
                AnimationCallback2.OutputFormat.ANIMATION_WEBP,
                false,
                fingerAction);

        // The request is queued, and the caller's callback receives the result when the queue
        // runs.
        AnimationQueue.getInstance()
                .enqueue(animationCallback2)
                .run(animationCallback);
    }

    /**
     * Keeps only files whose names start with the given key. listFiles returns null when the
     * folder is missing; the resulting exception, and any other, is caught and printed.
     */
    private static void removeOtherVersions(String finalCaption) {
        try {
            BobbleApp.getInstance().getAppSettings();
            File saveLocationDirectory = new File(AppStorage.getInstance().resolvePath(File.separator + "resources" + File.separator + "bobbleAnimationsOnTheFlyWhatsapp"));
            for (File file : saveLocationDirectory.listFiles()) {
                final String fileName = file.getName();
                if (!fileName.startsWith(finalCaption)) {
                    FileUtils.deleteFile(file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
