/*
 * Carries a payment reply: the base status fields plus a "data" object holding an integer payment
 * status, an error message and the raw payUStatus string. Gson fills the fields, and callers read
 * them through the getters.
 */
package com.bravotra.recharge.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentResponse extends BaseResponse implements Serializable{

    private static final long serialVersionUID = 1L;

    @SerializedName("data")
    private PaymentData data;

    private void setData(PaymentData data) {
        this.data = data;
    }

    public final PaymentData getData() {
        return data;
    }

    /**
     * Inner class with a private constructor, so instances come only from deserialization or this
     * outer class; Java serialization of one also writes its enclosing PaymentResponse.
     */
    public final class PaymentData implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("status")
        private int status;

        @SerializedName("errorMessage")
        private String errorMessage;

        @SerializedName("payUStatus")
        private String payUStatus;

        private PaymentData() {}

        private void setStatus(int status) {
            this.status = status;
        }

        private void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        private void setPayUStatus(String payUStatus) {
            this.payUStatus = payUStatus;
        }

        public final int getStatus() {
            return status;
        }

        public final String getErrorMessage() {
            return errorMessage;
        }

        public final String getPayUStatus() {
            return payUStatus;
        }
    }
}
