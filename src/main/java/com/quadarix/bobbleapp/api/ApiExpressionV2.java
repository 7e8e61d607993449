package com.quadarix.bobbleapp.api;

import com.google.gson.JsonElement;

/**
 * A head expression (v2) as the sticker API sends it; stickers refer to it by id.
 */
public class ApiExpressionV2 {
    private long id;
    private JsonElement expressionImages;

    public long getId() {
        return id;
    }

    /** The expression's images as JSON text, or null. */
    public String getExpressionImages() {
        return expressionImages == null ? null : expressionImages.toString();
    }
}
