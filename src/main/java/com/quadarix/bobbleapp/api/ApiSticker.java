package com.quadarix.bobbleapp.api;

/** An on-the-fly sticker as the suggestion API sends it. */
public class ApiSticker {
    private Long stickerId;
    private Long stickerCharacter;

    public Long getStickerId() {
        return stickerId;
    }

    public Long getStickerCharacter() {
        return stickerCharacter;
    }
}
