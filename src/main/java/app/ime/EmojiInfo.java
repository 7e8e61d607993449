package app.ime;

/**
 * An emoji variant known to the big-emoji feature; its code names the variant's files.
 */
public class EmojiInfo {

    public String code;
}
