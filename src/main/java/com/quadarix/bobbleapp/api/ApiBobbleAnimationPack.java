package com.quadarix.bobbleapp.api;

/**
 * An animation pack as the API sends it; its icon is a file in the pack's zip.
 */
public class ApiBobbleAnimationPack {
    private long bobbleAnimationPackId;
    private String bobbleAnimationPackName;
    private String bobbleAnimationPackIconImage;

    public long getBobbleAnimationPackId() {
        return bobbleAnimationPackId;
    }

    public String getBobbleAnimationPackName() {
        return bobbleAnimationPackName;
    }

    public String getBobbleAnimationPackIconImage() {
        return bobbleAnimationPackIconImage;
    }
}
