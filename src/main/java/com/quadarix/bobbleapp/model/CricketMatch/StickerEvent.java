package com.quadarix.bobbleapp.model.CricketMatch;

/** A match event (four, six, wicket...) that has a sticker. */
public class StickerEvent {
    String type;

    @Override
    public String toString() {
        return "StickerEvent{type='" + type + "'}";
    }
}
