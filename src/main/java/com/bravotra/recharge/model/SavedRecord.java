package com.bravotra.recharge.model;

import android.database.Cursor;

import java.io.Serializable;

public final class SavedRecord implements Serializable {
    private static final long serialVersionUID = 1L;
    private String value;
    private String name;
    private String key;
    private String extra;

    /**
     * Column order is key 1, name 2, value 3, extra 4. Any failure while reading is printed and
     * swallowed; fields read before it keep their values, and the rest stay null.
     */
    public SavedRecord(Cursor cursor) {
        try {
            key = cursor.getString(1);
            name = cursor.getString(2);
            value = cursor.getString(3);
            extra = cursor.getString(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setExtra(String extra) {
        this.extra = extra;
    }

    private void setKey(String key) {
        this.key = key;
    }

    private void setName(String name) {
        this.name = name;
    }

    private String getKey() {
        return key;
    }

    private void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getExtra() {
        return extra;
    }

}
