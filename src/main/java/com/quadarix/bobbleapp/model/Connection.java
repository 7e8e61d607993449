package com.quadarix.bobbleapp.model;

/**
 * A contact of the user who uses the app, with the images of their head.
 */
public class Connection {
    private String connectionThumbnailImageURL;
    private String connectionPreviewImageURL;

    public String getConnectionThumbnailImageURL() {
        return connectionThumbnailImageURL;
    }

    public String getConnectionPreviewImageURL() {
        return connectionPreviewImageURL;
    }
}
