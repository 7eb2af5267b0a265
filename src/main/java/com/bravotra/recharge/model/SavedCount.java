/*
 * Holds an operator code, an operator name and an int type. An instance is built empty or from a
 * database cursor row, and it is Serializable so it can be passed around whole.
 */
package com.bravotra.recharge.model;

import android.database.Cursor;

import java.io.Serializable;

public final class SavedCount implements Serializable {
    private static final long serialVersionUID = 1L;
    private String operatorCode;
    private String operatorName;
    private int type;

    public SavedCount() {
        // nothing special todo
    }

    /**
     * Reads columns 1 to 3 of the cursor's current row and skips column 0; the cursor must already
     * sit on a valid row.
     */
    public SavedCount(Cursor item) {
        operatorCode = item.getString(1);
        operatorName = item.getString(2);
        type = item.getInt(3);
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public int getType() {
        return type;
    }

    /**
     * The only way to change type after construction. It always sets 1 and never increments.
     */
    public void setTypeOne() {
        this.type = 1;
    }

}
