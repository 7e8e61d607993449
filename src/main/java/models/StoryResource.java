package models;

import androidx.room.PrimaryKey;

/** An image a story uses: the URL it is served from and the path it was downloaded to. */
public class StoryResource {
    @PrimaryKey
    private long id;
    private String url;
    private String localPath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
