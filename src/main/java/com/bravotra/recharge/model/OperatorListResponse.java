/*
 * Models an operator-list response whose "data" array becomes a list of RechargeRecord, with the
 * rest coming from BaseResponse. getData returns null when the key is missing.
 */
package com.bravotra.recharge.model;

import java.io.Serializable;
import java.util.List;

public class OperatorListResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    @com.google.gson.annotations.SerializedName("data")
    private List<RechargeRecord> data;

    public List<RechargeRecord> getData() {
        return data;
    }

    private void setData(List<RechargeRecord> data) {
        this.data = data;
    }
}
