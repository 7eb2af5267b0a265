/*
 * Holds the status part shared by the server reply types: Gson fills the message, result,
 * error_code and requestToken keys into these fields, and subclasses add their own "data" payload
 * next to them.
 */
package com.bravotra.recharge.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResponse implements Serializable {

    @SerializedName("message")
    private String message;

    @SerializedName("result")
    private int result;

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("requestToken")
    private String requestToken;

    /**
     * Raw result code; PromoCodeResponse treats exactly 1 as success.
     */
    public final int getResult() {
        return result;
    }

    public final void setResult(int result) {
        this.result = result;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final String getMessage() {
        return message;
    }
}
