package com.bravotra.recharge.model;

import com.google.gson.annotations.SerializedName;

/**
 * Serializable through BaseResponse, but declares no serialVersionUID of its own.
 */
public class JsonDataResponse extends BaseResponse {

    @SerializedName("data")
    private com.google.b.v data;

    private void setData(com.google.b.v data) {
        this.data = data;
    }

    public final com.google.b.v getData() {
        return data;
    }
}
