/*
 * Models a voucher-list response with a result code, an "error_code", a message and a "data" list
 * of Voucher. Only data has public accessors. VoucherResponseDeserializer builds instances with
 * the default constructor and setData, so on that path result, errorCode and message keep their
 * defaults, and data stays null if setData is never called.
 */
package com.bravotra.recharge.model;

import java.io.Serializable;
import java.util.List;

public class VoucherListResponse implements Serializable {

    private void setResult(int result) {
        this.result = result;
    }

    private void setMessage(String message) {
        this.message = message;
    }

    @com.google.gson.annotations.SerializedName("result")
    private int result;

    @com.google.gson.annotations.SerializedName("error_code")
    private int errorCode;

    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private int getErrorCode() {
        return errorCode;
    }

    private int getResult() {
        return result;
    }

    private String getMessage() {
        return message;
    }

    @com.google.gson.annotations.SerializedName("message")
    private String message;

    @com.google.gson.annotations.SerializedName("data")
    private List<Voucher> data;

    public List<Voucher> getData() {
        return data;
    }

    public void setData(List<Voucher> data) {
        this.data = data;
    }
}
