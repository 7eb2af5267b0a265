/*
 * Holds a circle code, a short code and a circle name. They are read from cursor columns 1, 2 and
 * 3, or set later; the short code has only private accessors, so it is not reachable from outside
 * the class.
 */
package com.bravotra.recharge.model;

import android.database.Cursor;

import java.io.Serializable;

public final class SavedLabel implements Serializable{
    private static final long serialVersionUID = 1L;
    private String circleCode;
    private String shortCode;
    private String circleName;

    public SavedLabel() {
        //nothing special todo
    }

    /**
     * Column 0 is not read, and the cursor must already be positioned on a valid row.
     */
    public SavedLabel(Cursor item) {
        circleCode = item.getString(1);
        shortCode = item.getString(2);
        circleName = item.getString(3);

    }

    private String getShortCode() {
        return shortCode;
    }

    private void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public String getCircleCode() {
        return circleCode;
    }

    public void setCircleCode(String circleCode) {
        this.circleCode = circleCode;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }
}
