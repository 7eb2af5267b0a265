package com.bravotra.recharge.model;

import android.database.Cursor;

import java.io.Serializable;

public final class SavedCount implements Serializable {
    private static final long serialVersionUID = 1L;
    private String label;
    private String detail;
    private int count;

    public SavedCount() {
        // nothing special todo
    }

    /**
     * Reads columns 1 to 3, with column 3 as an int. Column 0 is skipped.
     */
    public SavedCount(Cursor item) {
        label = item.getString(1);
        detail = item.getString(2);
        count = item.getInt(3);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getCount() {
        return count;
    }

    /**
     * The only way to change count after construction. It always sets 1 and never increments.
     */
    public void setCountOne() {
        this.count = 1;
    }

}
