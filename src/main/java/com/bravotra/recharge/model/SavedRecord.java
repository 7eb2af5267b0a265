/*
 * Carries a mobile code, an operator code, a circle code and a data operator read from one cursor
 * row. All setters are private, so the cursor constructor is the only way to fill a record from
 * outside. Getters expose every field except the mobile code.
 */
package com.bravotra.recharge.model;

import android.database.Cursor;

import java.io.Serializable;

public final class SavedRecord implements Serializable {
    /**
     * Fixed stream version; changing it makes previously serialized records fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String circleCode;
    private String operatorCode;
    private String mobCode;
    private String dataOperator;

    /**
     * Column order is mobCode 1, operatorCode 2, circleCode 3, dataOperator 4. Any failure while reading is printed and
     * swallowed; fields read before it keep their values, and the rest stay null.
     */
    public SavedRecord(Cursor cursor) {
        try {
            mobCode = cursor.getString(1);
            operatorCode = cursor.getString(2);
            circleCode = cursor.getString(3);
            dataOperator = cursor.getString(4);
        } catch (Exception e) {
            // Because the error is not rethrown, callers always get an object back and must check
            // getters for null instead of expecting an exception.
            e.printStackTrace();
        }
    }

    private void setDataOperator(String dataOperator) {
        this.dataOperator = dataOperator;
    }

    private void setMobCode(String mobCode) {
        this.mobCode = mobCode;
    }

    private void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    private String getMobCode() {
        return mobCode;
    }

    private void setCircleCode(String circleCode) {
        this.circleCode = circleCode;
    }

    public String getCircleCode() {
        return circleCode;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public String getDataOperator() {
        return dataOperator;
    }

}
