/*
 * POST request that checks the entered OTP. When Volley builds the body, it fills the map it was
 * given with the code, mobile number, device id, account email, name and request token, all read
 * from the fragment at that moment.
 */
package com.bravotra.recharge.ui.fragments;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.bravotra.recharge.utils.AppUtils;

import java.util.Map;

final class OtpVerifyRequest extends StringRequest {
    final OtpVerificationFragment fragment;
    private final Map params;

    OtpVerifyRequest(OtpVerificationFragment fragment, String url, Response.Listener listener, Response.ErrorListener errorListener, Map params) {
        // Method 1 is Volley's POST, so getParams supplies the form body.
        super(1, url, listener, errorListener);
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    protected final Map<String, String> getParams() {
        // Any entries with these keys already in the caller's map are overwritten.
        this.params.put("otp", this.fragment.otpCode);
        this.params.put("mobile", this.fragment.mobileNumber);
        this.params.put("deviceId", AppUtils.getAndroidId(this.fragment.getActivity()));
        this.params.put("email", AppUtils.getGoogleAccountName(this.fragment.getActivity()));
        this.params.put("name", this.fragment.userName);
        this.params.put("requestToken", this.fragment.requestToken);
        return this.params;
    }
}
