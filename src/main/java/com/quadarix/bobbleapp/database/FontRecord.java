/*
 * Holds a font's key, name and download url together with its local file path and two status
 * flags, all readable and writable through plain getters and setters. It can be built empty, from
 * every value at once, or from an ApiFont, from which only id, name and url are copied.
 */
package com.quadarix.bobbleapp.database;

import com.quadarix.bobbleapp.api.ApiFont;

/** Entity mapped to table "FONT". */
public class FontRecord {

    private Long id;
    private String name;
    private String url;
    private String filePath;
    private boolean downloaded;
    private boolean corrupt;

    public FontRecord() {
    }

    public FontRecord(Long id, String name, String url, String filePath, boolean downloaded, boolean corrupt) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.filePath = filePath;
        this.downloaded = downloaded;
        this.corrupt = corrupt;
    }

    /**
     * filePath stays null and both flags stay false here, so a record built this way reports not
     * downloaded and not corrupt until setters change it.
     */
    public FontRecord(ApiFont font) {
        this.id = font.getId();
        this.name = font.getName();
        this.url = font.getUrl();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isCorrupt() {
        return corrupt;
    }

    public void setCorrupt(boolean corrupt) {
        this.corrupt = corrupt;
    }
}
