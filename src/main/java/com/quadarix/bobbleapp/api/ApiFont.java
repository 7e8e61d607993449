package com.quadarix.bobbleapp.api;

/**
 * A caption font as the API sends it with an animation pack; the file is fetched from its url.
 */
public class ApiFont {
    private long id;
    private String name;
    private String url;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
