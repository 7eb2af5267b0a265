/*
 * Describes one recharge transaction as read from JSON by Gson: amounts, status codes, number and
 * operator details, payment info and timestamps. Most getters return fields as stored, but three
 * derive values: getStdCode turns a null code into "", getDisplayNumber picks the mobile or
 * account number by rechargeType, and getPendingAmount computes the uncovered part of the amount
 * from walletCashUsed and paidAmount. Every setter is private, so outside code only reads a
 * record.
 */
package com.bravotra.recharge.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class RechargeRecord implements Serializable {
    /**
     * Fixed serialization id, so Java serialization does not derive one from the class shape;
     * adding fields keeps older streams readable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The full recharge value; getPendingAmount compares it with walletCashUsed plus paidAmount.
     */
    @SerializedName("amount")
    private int amount;

    /**
     * paymentMode, status, numberType and rechargeType are raw int codes; of these, only
     * rechargeType is interpreted here, by getDisplayNumber.
     */
    @SerializedName("status")
    private int status;

    /**
     * Timestamps stay as raw strings; nothing here parses or compares them.
     */
    @SerializedName("updatedAt")
    private String updatedAt;

    @SerializedName("createdAt")
    private String createdAt;

    @SerializedName("crNumber")
    private String crNumber;

    @SerializedName("paymentMode")
    private int paymentMode;

    @SerializedName("mobile")
    private String mobile;

    /**
     * Starts as "", so a reply without a vouchers key gives an empty string; the value is kept as
     * one string, not a list.
     */
    @SerializedName("vouchers")
    private String vouchers = "";

    @SerializedName("errorMessage")
    private String errorMessage;

    @SerializedName("numberType")
    private int numberType;

    @SerializedName("operator")
    private String operator;

    @SerializedName("circle")
    private String circle;

    @SerializedName("paidAmount")
    private int paidAmount;

    @SerializedName("transactionId")
    private String transactionId;

    @SerializedName("operatorName")
    private String operatorName;

    @SerializedName("circleFullDesc")
    private String circleFullDesc;

    @SerializedName("walletCashUsed")
    private int walletCashUsed;

    /**
     * The isBsnlSplRecharge and isHidden flags arrive as ints and are returned as ints; no boolean
     * conversion happens here.
     */
    @SerializedName("isBsnlSplRecharge")
    private int bsnlSplRecharge;

    @SerializedName("rechargeType")
    private int rechargeType;

    /**
     * Defaults to "", and getStdCode also maps a null or empty value to "", so callers never get
     * null from that getter.
     */
    @SerializedName("stdCode")
    private String stdCode = "";

    @SerializedName("accountNumber")
    private String accountNumber;

    @SerializedName("isHidden")
    private int hidden;

    @SerializedName("payUStatus")
    private String payUStatus;

    private String alternateNumber;
    private String remark;
    private int pendingAmount;

    private void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }

    private void setCrNumber(String crNumber) {
        this.crNumber = crNumber;
    }

    private void setAmount(int amount) {
        this.amount = amount;
    }

    private void setStdCode(String stdCode) {
        this.stdCode = stdCode;
    }

    private void setPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
    }

    private void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    private void setStatus(int status) {
        this.status = status;
    }

    private void setMobile(String mobile) {
        this.mobile = mobile;
    }

    private void setNumberType(int numberType) {
        this.numberType = numberType;
    }

    private void setOperator(String operator) {
        this.operator = operator;
    }

    private void setPaidAmount(int paidAmount) {
        this.paidAmount = paidAmount;
    }

    private void setRemark(String remark) {
        this.remark = remark;
    }

    private void setWalletCashUsed(int walletCashUsed) {
        this.walletCashUsed = walletCashUsed;
    }

    private void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    private void setHidden(int hidden) {
        this.hidden = hidden;
    }

    private void setVouchers(String vouchers) {
        this.vouchers = vouchers;
    }

    private void setBsnlSplRecharge(int bsnlSplRecharge) {
        this.bsnlSplRecharge = bsnlSplRecharge;
    }

    private void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    private void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    private void setAlternateNumber(String alternateNumber) {
        this.alternateNumber = alternateNumber;
    }

    private void setCircle(String circle) {
        this.circle = circle;
    }

    private void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    private void setCircleFullDesc(String circleFullDesc) {
        this.circleFullDesc = circleFullDesc;
    }

    private void setErrorMessage(String errorMessage){
        this.errorMessage = errorMessage;
    }

    private void setPayUStatus(String payUStatus){
        this.payUStatus = payUStatus;
    }

    private String getRemark() {
        return remark;
    }

    private String getAlternateNumber() {
        return alternateNumber;
    }

    public final String getCrNumber() {
        return crNumber;
    }

    public final String getStdCode() {
        return TextUtils.isEmpty(stdCode) ? "" : stdCode;
    }

    public final int getRechargeType() {
        return rechargeType;
    }

    public final int getAmount() {
        return amount;
    }

    // Mobile number for recharge type 1, account number for any other type.
    public final String getDisplayNumber() {
        // Example: rechargeType 1 returns mobile; rechargeType 2 or 3 returns accountNumber, which
        // is null if the reply had no such key.
        return rechargeType == 1 ? mobile : rechargeType != 1 ? accountNumber :
                "";
    }

    public final String getOperator() {
        return operator;
    }

    public final String getTransactionId() {
        return transactionId;
    }

    public final int getPaymentMode() {
        return paymentMode;
    }

    public final String getVouchers() {
        return vouchers;
    }

    public final String getUpdatedAt() {
        return updatedAt;
    }

    public final String getCreatedAt() {
        return createdAt;
    }

    public final int getStatus() {
        return status;
    }

    public final int getNumberType() {
        return numberType;
    }

    public final String getCircle() {
        return circle;
    }

    public final int getPaidAmount() {
        return paidAmount;
    }

    public final String getOperatorName() {
        return operatorName;
    }

    public final String getCircleFullDesc() {
        return circleFullDesc;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    // Part of the amount covered by neither wallet cash nor the paid amount; otherwise the last computed value.
    public final int getPendingAmount() {
        // Example: amount 100, walletCashUsed 30 and paidAmount 50 give 100 > 80, so pendingAmount
        // becomes 20. With paidAmount 70 the sum is 100, nothing is updated, and the earlier value
        // comes back (0 unless it was set before or read from JSON).
        if (amount > (walletCashUsed + paidAmount)) {
            pendingAmount = amount - (walletCashUsed + paidAmount);
        }
        return pendingAmount;
    }

    public final int getWalletCashUsed() {
        return walletCashUsed;
    }

    public final int getHidden() {
        return hidden;
    }

    public final int getBsnlSplRecharge() {
        return bsnlSplRecharge;
    }

    public final String getPayUStatus() {
        return payUStatus;
    }
}
