package com.quadarix.bobbleapp.model;

/**
 * A key sound of a theme: its remote url and, once downloaded, its local path.
 */
public class SoundEffects {
    private String url;
    private String localPath;

    public String getUrl() {
        return url;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
