package com.quadarix.bobbleapp.api;

import com.google.gson.JsonElement;

/**
 * A head accessory as the API sends it with an animation pack.
 */
public class ApiAccessory {
    private long id;
    private JsonElement accessoryImages;

    public long getId() {
        return id;
    }

    /** The accessory's images by view ("front", ...) as JSON text, or null. */
    public String getAccessoryImages() {
        return accessoryImages == null ? null : accessoryImages.toString();
    }
}
