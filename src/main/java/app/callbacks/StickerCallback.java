package app.callbacks;

/**
 * Hears back from a sticker or GIF creation: the path of the file made, or why it failed.
 */
public interface StickerCallback {

    void onSuccess(String path);

    void onError(String message);
}
