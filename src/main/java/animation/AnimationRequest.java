package animation;

import android.content.Context;

import app.ime.EmojiInfo;

/**
 * One animation for the native engine to render: the image it animates, the emoji text it is
 * for, where the file goes and in which format, and the watermark to put on it.
 */
public class AnimationRequest {

    public enum Format {
        ANIMATION_GIF,
        ANIMATION_WEBP,
        ANIMATION_WEBM
    }

    private final Context context;
    private final String imagePath;
    private final String emojiText;
    private final String outputPath;
    private final EmojiInfo watermark;
    private final Format format;
    private final boolean alphaChannel;
    private final String packageName;

    public AnimationRequest(Context context, String imagePath, String emojiText, String outputPath, EmojiInfo watermark,
                            Format format, boolean alphaChannel, String packageName) {
        this.context = context;
        this.imagePath = imagePath;
        this.emojiText = emojiText;
        this.outputPath = outputPath;
        this.watermark = watermark;
        this.format = format;
        this.alphaChannel = alphaChannel;
        this.packageName = packageName;
    }

    public Context getContext() {
        return context;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public EmojiInfo getWatermark() {
        return watermark;
    }

    public Format getFormat() {
        return format;
    }

    public boolean isAlphaChannel() {
        return alphaChannel;
    }

    public String getPackageName() {
        return packageName;
    }
}
