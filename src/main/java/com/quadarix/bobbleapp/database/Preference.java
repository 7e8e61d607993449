/*
 * Holds one row of the PREFERENCES table: a key string, which is the table's primary key, and an
 * optional value string, both mapped by PreferencesDao.
 */
package com.quadarix.bobbleapp.database;

/** Entity mapped to table "PREFERENCES". */
public class Preference {

    private String key;
    private String value;

    public Preference() {
    }

    public Preference(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
