/*
 * Holds one saved recharge, built either from a database Cursor row by column position or field by
 * field through setters. The fields have general names, and the accessors give them their meaning.
 * name is the mobile number, category and type are the operator code and name, and status and
 * description are the circle code and name. quantity is the number type, limit the recharge type,
 * reference the transaction id, rank the special-recharge value, flag the amount, extra the STD
 * code and extraInfo the CA number.
 */
package com.bravotra.recharge.model;

import android.database.Cursor;

import java.io.Serializable;

public final class RechargeEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    private String category;
    private String type;
    private String status;
    private String description;
    private int quantity;
    private int limit;
    private String reference;
    private int rank;
    private int flag;
    private long timestamp;
    private String extra = "";
    private String extraInfo = "";

    public RechargeEntry() {
    }

    /**
     * The Cursor must already point at a row. Column 1 is skipped, and timestamp is not read, so
     * it stays 0 until setTimestamp is called.
     */
    public RechargeEntry(Cursor cursor) {
        id = cursor.getInt(0);
        name = cursor.getString(2);
        category = cursor.getString(3);
        type = cursor.getString(4);
        status = cursor.getString(5);
        description = cursor.getString(6);
        quantity = cursor.getInt(7);
        limit = cursor.getInt(8);
        reference = cursor.getString(9);
        rank = cursor.getInt(10);
        // The amount comes from column 13, after the two text columns 11 and 12, so the column
        // order differs from the field order above.
        flag = cursor.getInt(13);
        extra = cursor.getString(11);
        extraInfo = cursor.getString(12);
    }

    private void setId(int data) {
        this.id = data;
    }

    public String getCanumber() {
        return extraInfo;
    }

    public void setAmount(int data) {
        this.flag = data;
    }

    public void setTimestamp(long data) {
        this.timestamp = data;
    }

    public void setCanumber(String data) {
        this.extraInfo = data;
    }

    public String getStdCode() {
        return extra;
    }

    public void setNumberType(int quantity) {
        this.quantity = quantity;
    }

    public void setStdCode(String extraData) {
        this.extra = extraData;
    }

    public int getId() {
        return id;
    }

    public void setRechargeType(int data) {
        limit = data;
    }

    public void setMobileNo(String data) {
        name = data;
    }

    public String getMobileNo() {
        return name;
    }

    public void setSpecialRecharge(int data) {
        rank = data;
    }

    public void setOperatorCode(String data) {
        category = data;
    }

    public String getOperatorCode() {
        return category;
    }

    public void setOperatorName(String data) {
        type = data;
    }

    public String getOperatorName() {
        return type;
    }

    public void setCircleCode(String status) {
        this.status = status;
    }

    public String getCircleCode() {
        return status;
    }

    public void setCircleName(String data) {
        description = data;
    }

    public String getCircleName() {
        return description;
    }


    public void setTransactionId(String data) {
        reference = data;
    }

    public int getAmount() {
        return flag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getNumberType() {
        return quantity;
    }

    public String getTransactionId() {
        return reference;
    }

    public int getRechargeType() {
        return limit;
    }

    public int getSpecialRecharge() {
        return rank;
    }

}
