/*
 * Keeps the "data" value as an unparsed Gson JsonElement, so callers decide its shape (object,
 * array or primitive) themselves.
 */
package com.bravotra.recharge.model;

import com.google.gson.annotations.SerializedName;

public class JsonDataResponse extends BaseResponse {

    @SerializedName("data")
    private com.google.gson.JsonElement data;

    private void setData(com.google.gson.JsonElement data) {
        this.data = data;
    }

    public final com.google.gson.JsonElement getData() {
        return data;
    }
}
