/*
 * Carries the answer to a promo-code lookup: the base status fields plus a "data" object
 * describing the code. isSuccess reads the inherited result field, and getData and getPromoCode
 * hand out the same PromoCode instance. Every PromoCode field is a String, numeric ones included,
 * so amounts and limits reach callers as text.
 */
package com.bravotra.recharge.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromoCodeResponse extends BaseResponse implements Serializable {

    @SerializedName("data")
    private PromoCode data;

    private void setData(PromoCode data) {
        this.data = data;
    }

    public final PromoCode getData() {
        return data;
    }

    /**
     * Success means result equals exactly 1; for example, result 0 or 2 returns false.
     */
    public final boolean isSuccess() { return getResult() == 1; }
    /**
     * Same object as getData; both return the stored field, so null when "data" is absent.
     */
    public final PromoCode getPromoCode() { return data; }

    /**
     * Inner, non-static class with a private constructor: Gson creates instances, and Java
     * serialization of one also writes its enclosing PromoCodeResponse.
     */
    public final class PromoCode implements Serializable {
        @SerializedName("id")
        private String id;

        @SerializedName("promocode")
        private String promocode;

        /**
         * maxLimit, value and minApplicableAmount are Strings; a caller comparing or adding them
         * must parse them first, and Gson stores a JSON number here as its text.
         */
        @SerializedName("maxLimit")
        private String maxLimit;

        @SerializedName("value")
        private String value;

        @SerializedName("applicationType")
        private String applicationType;

        @SerializedName("cashtype")
        private String cashtype;

        /**
         * Dates stay as the raw strings from JSON; nothing here parses them.
         */
        @SerializedName("expDate")
        private String expDate;

        @SerializedName("minApplicableAmount")
        private String minApplicableAmount;

        @SerializedName("createdAt")
        private String createdAt;

        @SerializedName("updatedAt")
        private String updatedAt;

        private PromoCode() {}

        private void setId(String id) {
            this.id = id;
        }

        private void setPromocode(String promocode) {
            this.promocode = promocode;
        }

        private void setMinApplicableAmount(String minApplicableAmount) {
            this.minApplicableAmount = minApplicableAmount;
        }

        private void setExpDate(String expDate) {
            this.expDate = expDate;
        }

        private void setCashtype(String cashtype) {
            this.cashtype = cashtype;
        }

        private void setApplicationType(String applicationType) {
            this.applicationType = applicationType;
        }

        private String getId() {
            return id;
        }

        private void setValue(String value) {
            this.value = value;
        }

        private String getExpDate() {
            return expDate;
        }

        private void setMaxLimit(String maxLimit) {
            this.maxLimit = maxLimit;
        }

        private String getCreatedAt() {
            return createdAt;
        }

        private void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        private String getUpdatedAt() {
            return updatedAt;
        }

        private void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public final String getPromocode() {
            return promocode;
        }

        public final String getMinApplicableAmount() {
            return minApplicableAmount;
        }

        public final String getCashtype() {
            return cashtype;
        }

        public final String getApplicationType() {
            return applicationType;
        }

        public final String getValue() {
            return value;
        }

        public final String getMaxLimit() {
            return maxLimit;
        }
    }
}
