/*
 * Plain holder for one FACE_TONE row, filled by FaceToneDao from cursors and read back when it
 * binds statements; a null faceToneId stands for a record not yet inserted, whose key SQLite then
 * assigns.
 */
package com.quadarix.bobbleapp.database;

/** Entity mapped to table "FACE_TONE". */
public class FaceToneRecord {

    private Long faceToneId;
    private String value;

    public FaceToneRecord() {
    }

    public FaceToneRecord(Long faceToneId, String value) {
        this.faceToneId = faceToneId;
        this.value = value;
    }

    public Long getFaceToneId() {
        return faceToneId;
    }

    public void setFaceToneId(Long faceToneId) {
        this.faceToneId = faceToneId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
