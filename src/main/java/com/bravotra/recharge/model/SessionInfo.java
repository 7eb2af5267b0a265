/*
 * Holds a session's token, its expiry value, and the user's mobile and email. The setters are
 * private, so code outside this class can only read the four fields.
 */
package com.bravotra.recharge.model;

public final class SessionInfo {
    private long expiresAt;
    private String token;
    private String mobile;
    private String email;

    public String getToken() {
        return token;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    private void setToken(String token) {
        this.token = token;
    }

    private void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    private void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    private void setEmail(String email) {
        this.email = email;
    }
}
