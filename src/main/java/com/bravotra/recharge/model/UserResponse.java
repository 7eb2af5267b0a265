/*
 * Gson parses a server reply into this class: BaseResponse's fields plus the "data" object as a
 * UserData. UserData's setters and constructor are private, so its values come only from
 * deserialization. Public getters expose most fields, while deviceId and update stay private.
 */
package com.bravotra.recharge.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Stays null when the reply has no "data" key or it is null, so callers of getUser must handle
     * null.
     */
    @SerializedName("data")
    private UserData user;

    private void setUser(UserData user) {
        this.user = user;
    }

    public final UserData getUser() {
        return user;
    }

    /**
     * A non-static inner class, so each UserData holds a reference to its enclosing UserResponse,
     * and Java serialization writes that outer object along with it.
     */
    public final class UserData implements Serializable {

        @SerializedName("name")
        private String name;
        @SerializedName("email")
        private String email;
        @SerializedName("mobile")
        private String mobile;
        @SerializedName("deviceId")
        private String deviceId;
        @SerializedName("id")
        private String id;
        /**
         * An int here, unlike UserProfile's Double balance; a missing key leaves 0.
         */
        @SerializedName("cash")
        private int cash;
        @SerializedName("newUser")
        private int newUser;
        /**
         * The JSON key is spelled "referalCode", unlike the field name. The annotation, not the
         * field, must match the server's spelling.
         */
        @SerializedName("referalCode")
        private String referralCode;
        /**
         * A missing key leaves 0.
         */
        @SerializedName("redDot")
        private int redDot;
        /**
         * The key is the upper-case "UPDATE" and is matched exactly. Its value is parsed into the
         * UpdateInfo type nested in SupportResponse.
         */
        @SerializedName("UPDATE")
        private SupportResponse.SupportData.UpdateInfo update;
        @SerializedName("gender")
        private String gender;
        /**
         * A missing key leaves false.
         */
        @SerializedName("tester")
        private boolean tester;

        private UserData() {
        }

        private void setCash(int cash) {
            this.cash = cash;
        }

        private void setUpdate(SupportResponse.SupportData.UpdateInfo update) {
            this.update = update;
        }

        private void setGender(String gender) {
            this.gender = gender;
        }

        private void setTester(boolean tester) {
            this.tester = tester;
        }

        private void setNewUser(int newUser) {
            this.newUser = newUser;
        }

        private void setMobile(String mobile) {
            this.mobile = mobile;
        }

        private void setRedDot(int redDot) {
            this.redDot = redDot;
        }

        private void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        private void setEmail(String email) {
            this.email = email;
        }

        private void setName(String name) {
            this.name = name;
        }

        private void setId(String id) {
            this.id = id;
        }

        private void setReferralCode(String referralCode) {
            this.referralCode = referralCode;
        }

        public String getGender() {
            return gender;
        }

        private String getDeviceId() {
            return deviceId;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getName() {
            return name;
        }

        public int getCash() {
            return cash;
        }

        public String getId() {
            return id;
        }

        public String getReferralCode() {
            return referralCode;
        }

        public boolean isTester() {
            return tester;
        }

        public int getNewUser() {
            return newUser;
        }

        public int getRedDot() {
            return redDot;
        }

        private SupportResponse.SupportData.UpdateInfo getUpdate() {
            return update;
        }
    }
}
