/*
 * Reads the "data" key into a VoucherList placed beside the base status fields; it stays null when
 * the key is absent.
 */
package com.bravotra.recharge.model;

import com.google.gson.annotations.SerializedName;

public class PayloadResponse extends BaseResponse {

    @SerializedName("data")
    private VoucherList payload;

    private void setPayload(VoucherList payload) {
        this.payload = payload;
    }

    public final VoucherList getPayload() {
        return payload;
    }
}
