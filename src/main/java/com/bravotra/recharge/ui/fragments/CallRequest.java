/*
 * POST request that asks the server to start a verification call. When Volley builds the body, it
 * adds the mobile number, device id, account email, name, request token and a signature to the map
 * it was given.
 */
package com.bravotra.recharge.ui.fragments;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.utils.AppUtils;

import java.util.Map;

final class CallRequest extends StringRequest {
    final OtpVerificationFragment fragment;
    private final Map params;

    CallRequest(OtpVerificationFragment fragment, String url, Response.Listener listener, Response.ErrorListener errorListener, Map params) {
        // Method 1 is Volley's POST, so getParams supplies the form body.
        super(1, url, listener, errorListener);
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    protected final Map<String, String> getParams() {
        this.params.put("mobile", this.fragment.mobileNumber);
        this.params.put("deviceId", AppUtils.getAndroidId(this.fragment.getActivity()));
        this.params.put("email", AppUtils.getGoogleAccountName(this.fragment.getActivity()));
        this.params.put("name", this.fragment.userName);
        this.params.put("requestToken", this.fragment.requestToken);
        // sc is the md5 of the mobile number, AppController.secretCode and the Android id, joined
        // in that order. For example, mobile 9000000001 and id a1 hash the text 9000000001 +
        // secretCode + a1.
        this.params.put("sc", AppUtils.md5(this.fragment.mobileNumber + AppController.secretCode + AppUtils.getAndroidId(this.fragment.getActivity())));
        return this.params;
    }
}
