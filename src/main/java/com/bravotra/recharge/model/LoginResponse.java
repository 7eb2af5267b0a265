/*
 * Models the login response. The common part comes from BaseResponse, and the "data" object is
 * read into the inner AuthToken, which carries an expiry value, an access token and a refresh
 * token. Values reach both classes only through Gson's field mapping, since every setter and the
 * AuthToken constructor are private.
 */
package com.bravotra.recharge.model;

import java.io.Serializable;

public class LoginResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @com.google.gson.annotations.SerializedName("data")
    private AuthToken data;

    public AuthToken getData() {
        return data;
    }

    private void setData(AuthToken data) {
        this.data = data;
    }

    public final class AuthToken implements Serializable {
        @com.google.gson.annotations.SerializedName("expiryAt")
        private long expiryAt;
        @com.google.gson.annotations.SerializedName("accessToken")
        private String accessToken;
        @com.google.gson.annotations.SerializedName("refreshToken")
        private String refreshToken;

        private AuthToken() {
        }

        private void setExpiryAt(long expiryAt) {
            this.expiryAt = expiryAt;
        }

        public long getExpiryAt() {
            return expiryAt;
        }

        public String getAccessToken() {
            return accessToken;
        }

        private void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        private void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

    }
}
