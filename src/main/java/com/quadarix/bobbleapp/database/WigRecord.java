package com.quadarix.bobbleapp.database;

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
