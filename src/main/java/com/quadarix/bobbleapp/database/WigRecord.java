/*
 * Holds one wig row: its id and its urls as a JSON string. The row is filled field by field,
 * through the setters, or copied from an API wig.
 */
package com.quadarix.bobbleapp.database;

import com.quadarix.bobbleapp.api.ApiWigV2;

/** Entity mapped to table "WIG". */
public class WigRecord {

    private Long wigId;
    private String urlsJson;

    public WigRecord() {
    }

    public WigRecord(Long wigId, String urlsJson) {
        this.wigId = wigId;
        this.urlsJson = urlsJson;
    }

    /**
     * The wig's getWigInfo string is stored as it is, without parsing, as urlsJson. A null wig
     * throws before either field is set.
     */
    public WigRecord(ApiWigV2 wig) {
        this.wigId = wig.getId();
        this.urlsJson = wig.getWigInfo();
    }

    public Long getWigId() {
        return wigId;
    }

    public void setWigId(Long wigId) {
        this.wigId = wigId;
    }

    public String getUrlsJson() {
        return urlsJson;
    }

    public void setUrlsJson(String urlsJson) {
        this.urlsJson = urlsJson;
    }
}
