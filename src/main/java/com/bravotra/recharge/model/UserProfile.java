/*
 * Holds a user's id, mobile, email, first name, name, balance, gender text and verified and tester
 * flags, built empty and filled through setters. The balance is a nullable Double that is only
 * ever read back as a truncated int. The cursor constructor is private, so outside code cannot
 * build a profile from a row.
 */
package com.bravotra.recharge.model;

import android.database.Cursor;

import java.io.Serializable;

public final class UserProfile extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String mobile;
    private String email;
    private String firstName;

    private String name;
    /**
     * Boxed so that null means not set; getBalanceValue turns null into 0.
     */
    private Double balance;
    private boolean verified = false;
    private String gender;
    private String deviceId;
    private boolean tester;

    public UserProfile() {
    }

    /**
     * Reads columns 0 to 6. getDouble at column 5 always yields a number, so balance is non-null
     * after this constructor.
     */
    private UserProfile(Cursor cursor) {
        id = cursor.getString(0);
        mobile = cursor.getString(1);
        email = cursor.getString(2);
        firstName = cursor.getString(3);
        name = cursor.getString(4);
        balance = cursor.getDouble(5);
        gender = cursor.getString(6);
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getEmail() {
        return email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getBalanceValue() {
        // intValue truncates toward zero, so 99.75 becomes 99 and -0.5 becomes 0.
        return balance != null ? balance.intValue() : 0;
    }

    public String getId() {
        return id;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * getCash and setCash are aliases that read and write the same balance field.
     */
    public int getCash() { return getBalanceValue(); }
    public void setCash(Double cash) { this.balance = cash; }
    /**
     * The device id is written here, but this class has no getter for it.
     */
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public boolean isTester() { return tester; }
    public void setTester(boolean tester) { this.tester = tester; }


    /**
     * Separate from the gender string field; nothing in this class converts between the two.
     */
    public enum Gender {
        NOT_SET, MALE, FEMALE
    }

}
