/*
 * Holds one voucher pre-selection criterion: a minimum and maximum amount and a voucher count.
 * VoucherCriteriaDeserializer fills it through the setters, and the SerializedName keys let Gson
 * fill it as well. Each field stays 0 until set.
 */
package com.bravotra.recharge.model;

import java.io.Serializable;

public final class AmountRange implements Serializable {

    @com.google.gson.annotations.SerializedName("minAmount")
    private double minAmount;
    @com.google.gson.annotations.SerializedName("maxAmount")
    private double maxAmount;
    @com.google.gson.annotations.SerializedName("voucherCount")
    private int voucherCount;

    public double getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(double minAmount) {
        this.minAmount = minAmount;
    }

    public void setVoucherCount(int voucherCount) {
        this.voucherCount = voucherCount;
    }

    public double getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(double maxAmount) {
        this.maxAmount = maxAmount;
    }

    public int getVoucherCount() {
        return voucherCount;
    }
}
