package com.quadarix.bobbleapp.api;

import com.google.gson.JsonElement;

/**
 * An animation as the API sends it: the pack it belongs to, the gender of its head, the render
 * JSON (as text) and, by locale, its caption translations.
 */
public class ApiBobbleAnimation {
    private long bobbleAnimationId;
    private long bobbleAnimationPack;
    private String bobbleAnimationGender;
    private String bobbleAnimationInfo;
    private String bobbleAnimationShareWatermark;
    private JsonElement bobbleAnimationTranslatedOTFText;

    public long getBobbleAnimationId() {
        return bobbleAnimationId;
    }

    public long getBobbleAnimationPack() {
        return bobbleAnimationPack;
    }

    public String getBobbleAnimationGender() {
        return bobbleAnimationGender;
    }

    public String getBobbleAnimationInfo() {
        return bobbleAnimationInfo;
    }

    public String getBobbleAnimationShareWatermark() {
        return bobbleAnimationShareWatermark;
    }

    /** The translations as JSON text, or null. */
    public String getBobbleAnimationTranslatedOTFText() {
        return bobbleAnimationTranslatedOTFText == null ? null : bobbleAnimationTranslatedOTFText.toString();
    }
}
