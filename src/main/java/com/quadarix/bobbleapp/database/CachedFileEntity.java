/*
 * Plain holder pairing a url with the local filePath its content was saved to, plus an id that
 * stays null until something assigns it.
 */
package com.quadarix.bobbleapp.database;

/** Entity mapped to table "CACHED_FILE". */
public class CachedFileEntity {

    private Long id;
    private String url;
    private String filePath;

    public CachedFileEntity() {
    }

    public CachedFileEntity(Long id, String url, String filePath) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
    }

    /**
     * Leaves id null, so an object built this way has no key yet and only carries the url and
     * path.
     */
    public CachedFileEntity(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
}
