package com.quadarix.bobbleapp.api;

import com.google.gson.JsonElement;

/**
 * A sticker wig as the sticker API sends it; stickers refer to it by id.
 */
public class ApiWig {
    private long id;
    private JsonElement wigImages;

    public long getId() {
        return id;
    }

    /** The wig's images as JSON text, or null. */
    public String getWigImages() {
        return wigImages == null ? null : wigImages.toString();
    }
}
