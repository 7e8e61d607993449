/*
 * Mutable holder for one FILTER row, with a nullable key and three color strings. FilterDao builds
 * it from cursors with the four-argument constructor, whose argument order matches the column
 * order, and reads it through the getters when binding. Any field left null is stored as SQL NULL,
 * and a null id means the row has not been inserted yet.
 */
package com.quadarix.bobbleapp.database;

/** Entity mapped to table "FILTER". */
public class FilterRecord {

    private Long id;
    private String mainColor;
    private String shadeColor;
    private String highlightColor;

    public FilterRecord() {
    }

    public FilterRecord(Long id, String mainColor, String shadeColor, String highlightColor) {
        this.id = id;
        this.mainColor = mainColor;
        this.shadeColor = shadeColor;
        this.highlightColor = highlightColor;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMainColor() {
        return mainColor;
    }

    public void setMainColor(String mainColor) {
        this.mainColor = mainColor;
    }

    public String getShadeColor() {
        return shadeColor;
    }

    public void setShadeColor(String shadeColor) {
        this.shadeColor = shadeColor;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(String highlightColor) {
        this.highlightColor = highlightColor;
    }
}
