package app.ime;

/**
 * An emoji variant known to the big-emoji feature; its code names the variant's files. A variant
 * that carries a watermark gives its image (key, the image's url) and where it goes on the
 * animation: left and top of its centre as fractions of the frame, width in pixels.
 */
public class EmojiInfo {

    public String code;
    public String key;
    public double left;
    public double top;
    public double width;
}
