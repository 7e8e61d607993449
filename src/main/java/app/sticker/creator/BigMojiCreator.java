package app.sticker.creator;

import android.content.Context;

import app.prefs.AppSettings;

import com.quadarix.bobbleapp.BobbleApp;

import animation.BigMojiCallback;

import app.ime.EmojiInfo;

import app.util.FileUtils;
import app.util.ImageSaver;
import app.util.Logger;

import java.io.File;

/**
 * Looks up big emoji animations already rendered on disk. Nothing is rendered here; a missing file
 * simply yields null.
 */
public class BigMojiCreator {
    private static final String TAG = "b";

    /**
     * Looks up an already rendered animated big emoji and passes its path to the callback,
     * or null when it is missing or too big.
     *
     * @param animationProof    - Not used
     * @param caption           - Text the file name is built from
     * @param emojiInfo         - Emoji whose code is added to the file name, may be null
     * @param pack              - Not used
     * @param animationCallback - Callback to call
     */
    public static void createAnimatedBigMoji(String animationProof, String caption, EmojiInfo emojiInfo,
                                             String pack, BigMojiCallback animationCallback) {
        Logger.debug(TAG, "createAnimatedBigMoji");
        final Context context = BobbleApp.getInstance().getApplicationContext();

        String fileExtension = "webp";
        // Creates the emoji folder if needed before the path is built.
        ImageSaver.ensureDirectory(context, "resources", "emojiAnimationsWhatsapp");

        String captionName = FileUtils.getBaseName(ImageSaver.toFileName(caption));
        // With no emoji, or an emoji without a code, the file name is the caption part followed by
        // "_.webp".
        String codeName="";
        if(emojiInfo!=null && emojiInfo.code!=null){
            codeName= FileUtils.getBaseName(ImageSaver.toFileName(emojiInfo.code));
        }
        String gifPath = ImageSaver.getFilePath(context, captionName+"_"+codeName+ "." + fileExtension, "resources",
                "emojiAnimationsWhatsapp");

        // Never set to true in this method.
        boolean apiSuccessWithEmptyResultSet = false;

        //Checking if GIF is already present
        if (FileUtils.fileExists(context, gifPath)) {
            File gifFileCheck = new File(gifPath);
            // Files at or above the max size are treated the same as missing ones.
            if (gifFileCheck.length() >= AppSettings.getInstance().getMaxFileSize()) {
                Logger.debug(TAG, "createAnimatedSticker GIF size is big : " + caption + " : " +
                        "size" + ":" + gifFileCheck.length());
                animationCallback.onResult(null,
                        apiSuccessWithEmptyResultSet);
            } else {
                Logger.debug(TAG, "createAnimatedSticker Returning valid GIF " + caption);
                animationCallback.onResult(gifPath,
                        apiSuccessWithEmptyResultSet);
            }
        }else {
            animationCallback.onResult(null,
                    apiSuccessWithEmptyResultSet);
        }
    }

    /**
     * Returns the path of an already rendered animated big emoji, or null when it is missing or too big.
     */
    public static String getAnimatedBigMojiPath(String caption, EmojiInfo emojiInfo) {
        Logger.debug(TAG, "createAnimatedBigMoji");
        final Context context = BobbleApp.getInstance().getApplicationContext();

        String fileExtension = "webp";
        ImageSaver.ensureDirectory(context, "resources", "emojiAnimationsWhatsapp");

        String captionName = FileUtils.getBaseName(ImageSaver.toFileName(caption));
        String codeName="";
        if(emojiInfo!=null && emojiInfo.code!=null){
            codeName= FileUtils.getBaseName(ImageSaver.toFileName(emojiInfo.code));
        }
        String gifPath = ImageSaver.getFilePath(context, captionName+"_"+codeName+ "." + fileExtension, "resources",
                "emojiAnimationsWhatsapp");

        //Checking if GIF is already present
        if (FileUtils.fileExists(context, gifPath)) {
            File gifFileCheck = new File(gifPath);
            if (gifFileCheck.length() >= AppSettings.getInstance().getMaxFileSize()) {
                Logger.debug(TAG, "createAnimatedSticker GIF size is big : " + caption + " : " +
                        "size" + ":" + gifFileCheck.length());
                return null;

            } else {
                Logger.debug(TAG, "createAnimatedSticker Returning valid GIF " + caption);
                return gifPath;

            }
        }else {
            return null ;
        }
    }
}
