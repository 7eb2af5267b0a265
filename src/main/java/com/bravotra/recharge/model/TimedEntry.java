/*
 * Holds an entry with a long id, a title, a message, deep-link text and a long timestamp. An entry
 * is filled from cursor columns 0 to 4 or through setters. The id has only a private setter, so
 * entries built with the default constructor keep id 0.
 */
package com.bravotra.recharge.model;

import android.database.Cursor;

import java.io.Serializable;

public final class TimedEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private String title;
    private String message;
    private String deepLink;
    private long timestamp;

    public TimedEntry() {
        // default
    }

    /**
     * Reads the id from column 0 as a long, unlike the other cursor models here, which skip that
     * column; the cursor must be on a valid row.
     */
    public TimedEntry(Cursor item) {
        id = item.getLong(0);
        title = item.getString(1);
        message = item.getString(2);
        deepLink = item.getString(3);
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

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
