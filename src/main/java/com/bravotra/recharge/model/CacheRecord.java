/*
 * Holds one cached row with text fields, five int counters, two int flags, a row id and a label
 * string. A record is filled either from a database cursor row or through setters. Its public
 * accessors use names that differ from the fields they touch, so the comments below pair each
 * accessor name with its field and cursor column. It extends BaseResponse and is Serializable, so
 * a record can be passed around whole.
 */
package com.bravotra.recharge.model;

import android.database.Cursor;

import java.io.Serializable;

public final class CacheRecord extends BaseResponse implements Serializable {
    /**
     * Fixed stream version; changing it makes previously serialized records fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty string, so getCanumber returns "" rather than null on a record built by
     * the default constructor until setCanumber is called; extraText behaves the same for
     * getStdCode.
     */
    private String label = "";
    private int rowId;
    private String title;
    private String subtitle;
    private String code;
    private String type;
    private String status;
    private String iconName;
    private int count1, count2, count3, count4, count5;
    private String reference;
    private String extraText = "";
    private String note;
    private int flag1, flag2;

    public CacheRecord() {
        // default
    }

    /**
     * Reads the cursor's current row, so the caller must first move the cursor to a valid row.
     * Columns map as 0 rowId, 1 title, 2 subtitle, 3 code, 4 type, 5 status, 6 iconName, 7 count1,
     * 8 count2, 9 flag1, 10 extraText, 11 label, 12 count3, 13 flag2, 14 reference, 15 count4, 16
     * count5, 17 note. Statement order does not follow column order; only the index in each call
     * matters. A null from getString replaces the "" defaults of label and extraText.
     */
    public CacheRecord(Cursor recordCursor) {
        rowId = recordCursor.getInt(0);
        title = recordCursor.getString(1);
        subtitle = recordCursor.getString(2);
        code = recordCursor.getString(3);
        type = recordCursor.getString(4);
        status = recordCursor.getString(5);
        iconName = recordCursor.getString(6);
        count1 = recordCursor.getInt(7);
        count2 = recordCursor.getInt(8);
        flag1 = recordCursor.getInt(9);
        count3 = recordCursor.getInt(12);
        extraText = recordCursor.getString(10);
        flag2 = recordCursor.getInt(13);
        reference = recordCursor.getString(14);
        count4 = recordCursor.getInt(15);
        count5 = recordCursor.getInt(16);
        note = recordCursor.getString(17);
        label = recordCursor.getString(11);
    }

    public void setCanumber(String label) {
        this.label = label;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setStdCode(String extraText) {
        this.extraText = extraText;
    }

    public String getCanumber() {
        return label;
    }

    /**
     * Amount is count3, read from column 12.
     */
    public int getAmount() {
        return count3;
    }

    public void setAmount(int count3) {
        this.count3 = count3;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStdCode() {
        return extraText;
    }

    /**
     * Number type is count1, from column 7; recharge type is count2, from column 8.
     */
    public int getNumberType() {
        return count1;
    }

    public void setNumberType(int count1) {
        this.count1 = count1;
    }

    public void setMobileNo(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getRowId() {
        return rowId;
    }

    public int getRechargeType() {
        return count2;
    }

    public void setRechargeType(int count2) {
        this.count2 = count2;
    }

    public void setOperatorCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public int getSpecialRecharge() {
        return flag1;
    }

    public void setSpecialRecharge(int flag1) {
        this.flag1 = flag1;
    }

    public void setOperatorName(String type) {
        this.type = type;
    }

    public String getMobileNo() {
        return subtitle;
    }

    /**
     * True only when flag2 is exactly 1; any other value, such as 0, 2 or -1, reads as off, while
     * getRemindMe returns the raw value.
     */
    public boolean isReminderEnabled() {
        return flag2 == 1;
    }

    public int getRemindMe() {
        return flag2;
    }

    public void setRemindMe(int flag2) {
        this.flag2 = flag2;
    }

    public void setCircleCode(String status) {
        this.status = status;
    }

    public String getOperatorCode() {
        return code;
    }

    /**
     * Reminder type is count4, from column 15; alarm request code is count5, from column 16.
     */
    public void setReminderType(int count4) {
        this.count4 = count4;
    }

    public void setCircleName(String iconName) {
        this.iconName = iconName;
    }

    public String getOperatorName() {
        return type;
    }

    public void setAlarmRequestCode(int count5) {
        this.count5 = count5;
    }

    public void setRemindMeDate(String reference) {
        this.reference = reference;
    }

    public String getCircleCode() {
        return status;
    }

    public void setRemindAssignDate(String note) {
        this.note = note;
    }

    public String getCircleName() {
        return iconName;
    }

    public String getRemindMeDate() {
        return reference;
    }

    public int getReminderType() {
        return count4;
    }

    public int getAlarmRequestCode() {
        return count5;
    }

    public String getRemindAssignDate() {
        return note;
    }

}
