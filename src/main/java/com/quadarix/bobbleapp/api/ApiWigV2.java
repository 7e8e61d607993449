package com.quadarix.bobbleapp.api;

/**
 * A wig (v2) as the API sends it with an animation pack; wigInfo is the JSON text of its image list.
 */
public class ApiWigV2 {
    private long id;
    private String wigInfo;

    public long getId() {
        return id;
    }

    public String getWigInfo() {
        return wigInfo;
    }
}
