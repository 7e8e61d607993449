package com.android.inputmethod.keyboard.emoji;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** Emoji helpers of the keyboard: the skin-tone modifiers and whether an emoji can be drawn. */
public final class Emoji {

    private Emoji() {
    }

    /** True when the emoji can be drawn here; emojiType is the emoji bar's content type and does not change the answer. */
    public static boolean isValid(String emoji, int emojiType) {
        return EmojiAsyncTask.canDraw(emoji);
    }

    /** The Fitzpatrick skin-tone modifiers, stored by their unicode sequence. */
    public enum Fitzpatrick {
        TYPE_1_2("\uD83C\uDFFB"),
        TYPE_3("\uD83C\uDFFC"),
        TYPE_4("\uD83C\uDFFD"),
        TYPE_5("\uD83C\uDFFE"),
        TYPE_6("\uD83C\uDFFF");

        public final String unicode;

        Fitzpatrick(String unicode) {
            this.unicode = unicode;
        }

        public static Fitzpatrick fromUnicode(String unicode) {
            for (Fitzpatrick type : values()) {
                if (type.unicode.equals(unicode)) {
                    return type;
                }
            }
            return null;
        }

        /** Gson adapter: a modifier is written as its unicode sequence. */
        public static class Adapter extends TypeAdapter<Fitzpatrick> {
            @Override
            public void write(JsonWriter out, Fitzpatrick value) throws IOException {
                if (value == null) {
                    out.nullValue();
                } else {
                    out.value(value.unicode);
                }
            }

            @Override
            public Fitzpatrick read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                return fromUnicode(in.nextString());
            }
        }
    }
}
