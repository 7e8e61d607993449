package com.quadarix.bobbleapp.database;

/**
 * A friend's head the server suggests adding: the character's id and name and its image.
 */
public class HeadSuggestion {
    private long id;
    private String name;
    private String imageURL;
    private transient boolean highlighted;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}
