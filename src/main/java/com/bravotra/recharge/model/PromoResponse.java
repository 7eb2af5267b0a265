/*
 * Models a promo response. The "data" object holds a "promoArr" list of Promo entries and a text
 * string, and the outer class exposes them through getPromos and getText so callers need not reach
 * into PromoData. Each Promo carries an id, timestamps as text, expired, active and used flags,
 * amount limits, the promo code, expiry date, cash type, application type and a value. All setters
 * and some getters are private, so entries are read-only outside their class.
 */
package com.bravotra.recharge.model;

import java.util.ArrayList;
import java.util.List;

public class PromoResponse extends BaseResponse {
    @com.google.gson.annotations.SerializedName("data")
    private PromoData data;

    public final List<Promo> getPromos() {
        // Only a missing "data" object yields the fresh empty list. When "data" exists but has no
        // "promoArr", the null from getPromoList is returned as is.
        return data != null ? data.getPromoList() : new ArrayList<Promo>();
    }

    public final String getText() {
        // Likewise, "" is returned only when "data" is missing; a "data" object without "text"
        // gives null.
        return data != null ? data.getText() : "";
    }

    /**
     * Read from the "data" object; each field is null when its key is absent.
     */
    public final class PromoData {
        @com.google.gson.annotations.SerializedName("promoArr")
        private List<Promo> promoList;
        @com.google.gson.annotations.SerializedName("text")
        private String text;

        private PromoData() {
        }

        private void setText(String data) {
            this.text = data;
        }

        private void setPromoList(List<Promo> data) {
            this.promoList = data;
        }

        public List<Promo> getPromoList() {
            return promoList;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * One element of promoArr. Its constructor is private, so it is built only through Gson.
     */
    public final class Promo {
        @com.google.gson.annotations.SerializedName("id")
        private String id;

        @com.google.gson.annotations.SerializedName("createdAt")
        private String createdAt;

        @com.google.gson.annotations.SerializedName("updatedAt")
        private String updatedAt;

        /**
         * The JSON keys carry an "is" prefix ("isExpired", "isActive", "isUsed") while the fields
         * do not, so the getters are isExpired(), isActive() and isUsed().
         */
        @com.google.gson.annotations.SerializedName("isExpired")
        private boolean expired;

        @com.google.gson.annotations.SerializedName("isActive")
        private boolean active;

        @com.google.gson.annotations.SerializedName("isUsed")
        private boolean used;

        /**
         * Unlike the other fields, usageCount has no SerializedName, and its accessors are
         * private.
         */
        private int usageCount;

        @com.google.gson.annotations.SerializedName("startDate")
        private String startDate;

        /**
         * minApplicableAmount, maxLimit, usageLimitPerUser, allocationType and value are ints, so
         * each reads as 0 when its key is absent.
         */
        @com.google.gson.annotations.SerializedName("minApplicableAmount")
        private int minApplicableAmount;

        @com.google.gson.annotations.SerializedName("maxLimit")
        private int maxLimit;

        @com.google.gson.annotations.SerializedName("usageLimitPerUser")
        private int usageLimitPerUser;

        @com.google.gson.annotations.SerializedName("allocationType")
        private int allocationType;

        @com.google.gson.annotations.SerializedName("promocode")
        private String promocode = "";

        @com.google.gson.annotations.SerializedName("expDate")
        private String expDate = "";

        /**
         * The JSON key is all lowercase, "cashtype", unlike the field name cashType.
         */
        @com.google.gson.annotations.SerializedName("cashtype")
        private String cashType = "0";

        @com.google.gson.annotations.SerializedName("applicationType")
        private String applicationType = "0";

        @com.google.gson.annotations.SerializedName("value")
        private int value;

        private Promo() {
        }


        private void setMinApplicableAmount(int data) {
            this.minApplicableAmount = data;
        }

        public int getMinApplicableAmount() {
            return minApplicableAmount;
        }


        private void setId(String data) {
            this.id = data;
        }

        public boolean isUsed() {
            return used;
        }

        private void setUsed(boolean used) {
            this.used = used;
        }

        public int getValue() {
            return value;
        }

        private void setValue(int data) {
            this.value = data;
        }

        public String getPromocode() {
            return promocode;
        }

        private void setPromocode(String data) {
            this.promocode = data;
        }

        public boolean isExpired() {
            return expired;
        }

        private void setExpired(boolean data) {
            this.expired = data;
        }

        public int getMaxLimit() {
            return maxLimit;
        }

        private void setMaxLimit(int data) {
            this.maxLimit = data;
        }

        public String getStartDate() {
            return startDate;
        }

        private void setStartDate(String data) {
            this.startDate = data;
        }

        public boolean isActive() {
            return active;
        }

        private void setActive(boolean data) {
            this.active = data;
        }

        public int getUsageLimitPerUser() {
            return usageLimitPerUser;
        }

        private void setUsageLimitPerUser(int data) {
            this.usageLimitPerUser = data;
        }

        public String getExpDate() {
            return expDate;
        }

        private void setExpDate(String data) {
            this.expDate = data;
        }

        private int getAllocationType() {
            return allocationType;
        }

        private void setAllocationType(int data) {
            this.allocationType = data;
        }

        public String getCashType() {
            return cashType;
        }

        private void setCashType(String data) {
            this.cashType = data;
        }

        private int getUsageCount() {
            return usageCount;
        }

        private void setUsageCount(int usageCount) {
            this.usageCount = usageCount;
        }

        private void setApplicationType(String applicationType) {
            this.applicationType = applicationType;
        }

        public String getApplicationType() {
            return applicationType;
        }

        private void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        private String getCreatedAt() {
            return createdAt;
        }

        private void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        private String getUpdatedAt() {
            return updatedAt;
        }

        private String getId() {
            return id;
        }
    }
}
