package com.bravotra.recharge.model;

import android.database.Cursor;

import java.io.Serializable;

public final class TimedEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Only the cursor constructor assigns id, since setId is private. The default constructor
     * leaves it 0.
     */
    private long id;
    private String key;
    private String value;
    private String type;
    private long timestamp;

    public TimedEntry() {
        // default
    }

    /**
     * Reads columns 0 to 4 in order, with id and timestamp as longs. The cursor must already sit
     * on a row.
     */
    public TimedEntry(Cursor item) {
        id = item.getLong(0);
        key = item.getString(1);
        value = item.getString(2);
        type = item.getString(3);
        timestamp = item.getLong(4);
    }

    private void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
