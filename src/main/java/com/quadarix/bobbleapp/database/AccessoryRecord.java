/*
 * Holds one stored accessory: its id, which is also the table key, and its images as JSON text.
 * AccessoryDao reads and writes it.
 */
package com.quadarix.bobbleapp.database;

import com.quadarix.bobbleapp.api.ApiAccessory;

/** Entity mapped to table "ACCESSORY". */
public class AccessoryRecord {

    private Long accessoryId;
    private String imagesJson;

    public AccessoryRecord() {
    }

    public AccessoryRecord(Long accessoryId, String imagesJson) {
        this.accessoryId = accessoryId;
        this.imagesJson = imagesJson;
    }

    /**
     * Copies the id and image JSON of an accessory from the API, so the stored key matches the
     * server's id.
     */
    public AccessoryRecord(ApiAccessory accessory) {
        this.accessoryId = accessory.getId();
        this.imagesJson = accessory.getAccessoryImages();
    }

    public Long getAccessoryId() {
        return accessoryId;
    }

    public void setAccessoryId(Long accessoryId) {
        this.accessoryId = accessoryId;
    }

    public String getImagesJson() {
        return imagesJson;
    }

    public void setImagesJson(String imagesJson) {
        this.imagesJson = imagesJson;
    }
}
