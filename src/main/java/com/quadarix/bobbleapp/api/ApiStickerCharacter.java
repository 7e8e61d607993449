package com.quadarix.bobbleapp.api;

/** A sticker character as the suggestion API sends it with the stickers that use it. */
public class ApiStickerCharacter {
    private Long id;
    private String name;
    private String gender;
    private String imageUrl;
    private Long faceToneId;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Long getFaceToneId() {
        return faceToneId;
    }
}
