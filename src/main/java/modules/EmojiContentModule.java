package modules;

import app.prefs.EmojiStickerPrefs;

/** Emoji stickers: drops stored emoji-sticker settings that are out of range, so the defaults apply. */
public class EmojiContentModule extends ContentModule {

    @Override
    public void initialise() {
        EmojiStickerPrefs prefs = EmojiStickerPrefs.getInstance();
        if (prefs.needsReset()) {
            prefs.getEditor().clear().apply();
        }
    }
}
