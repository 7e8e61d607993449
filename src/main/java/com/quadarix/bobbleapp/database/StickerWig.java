/*
 * Plain greenDAO entity for a row of the STICKER_WIG table: an id and a JSON images string, filled
 * from column values or from an ApiWig.
 */
package com.quadarix.bobbleapp.database;

import com.quadarix.bobbleapp.api.ApiWig;

/** Entity mapped to table "STICKER_WIG". */
public class StickerWig {

    private Long id;
    private String imagesJson;

    public StickerWig() {
    }

    public StickerWig(Long id, String imagesJson) {
        this.id = id;
        this.imagesJson = imagesJson;
    }

    public StickerWig(ApiWig wig) {
        // Copies the wig's id and its images string as given. Nothing is parsed or checked.
        this.id = wig.getId();
        this.imagesJson = wig.getWigImages();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImagesJson() {
        return imagesJson;
    }

    public void setImagesJson(String imagesJson) {
        this.imagesJson = imagesJson;
    }
}
