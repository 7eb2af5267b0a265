/*
 * Groups a Gson-parsed list of Voucher objects from the "voucherData" key with a list of
 * AmountRange criteria from "preSelectedVoucherCriteria". Either list stays null when its key is
 * absent, and each setter replaces the whole list reference.
 */
package com.bravotra.recharge.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VoucherList implements Serializable {

    @SerializedName("voucherData")
    private List<Voucher> vouchers;

    @SerializedName("preSelectedVoucherCriteria")
    private List<AmountRange> preSelectedCriteria;

    public final List<AmountRange> getPreSelectedCriteria() {
        return preSelectedCriteria;
    }

    public final void setPreSelectedCriteria(List<AmountRange> preSelectedCriteria) {
        this.preSelectedCriteria = preSelectedCriteria;
    }

    public final List<Voucher> getVouchers() {
        return vouchers;
    }

    public final void setVouchers(List<Voucher> vouchers) {
        this.vouchers = vouchers;
    }
}
