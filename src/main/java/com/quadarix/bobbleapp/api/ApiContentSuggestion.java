package com.quadarix.bobbleapp.api;

/**
 * One content suggestion of the server's answer: its type ("sticker", "bobbleAnimation",
 * "buggyContent", ...), its content id and the content's own JSON, "" when it sent none.
 */
public class ApiContentSuggestion {
    public String type;
    public long id;
    public String data;
}
