package com.bravotra.recharge.model;

import android.database.Cursor;

import java.io.Serializable;

public final class SavedLabel implements Serializable{
    private static final long serialVersionUID = 1L;
    private String label;
    private String detail;
    private String value;

    public SavedLabel() {
        //nothing special todo
    }

    /**
     * Reads columns 1 to 3 and skips column 0. The cursor must sit on a row with at least four
     * columns.
     */
    public SavedLabel(Cursor item) {
        label = item.getString(1);
        detail = item.getString(2);
        value = item.getString(3);

    }

    private String getDetail() {
        return detail;
    }

    private void setDetail(String detail) {
        this.detail = detail;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
