/*
 * Holds one row of the LOG_EVENTS table in memory: a nullable row id, an event text string and a
 * primitive timestamp, which LogEventsDao reads and writes column by column.
 */
package com.quadarix.bobbleapp.database;

/** Entity mapped to table "LOG_EVENTS". */
public class LogEvents {

    /**
     * Stays null until LogEventsDao copies in the SQLite row id after an insert.
     */
    private Long id;
    private String eventJson;
    private long timestamp;

    public LogEvents() {
    }

    public LogEvents(Long id, String eventJson, long timestamp) {
        this.id = id;
        this.eventJson = eventJson;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEventJson() {
        return eventJson;
    }

    public void setEventJson(String eventJson) {
        this.eventJson = eventJson;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
