/*
 * POST request that sends the user's profile fields. When Volley builds the body, it adds the
 * mobile number, device id, account email and name from the fragment to the map it was given.
 */
package com.bravotra.recharge.ui.fragments;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.bravotra.recharge.utils.AppUtils;

import java.util.Map;

final class ProfileRequest extends StringRequest {
    final OtpVerificationFragment fragment;
    private final Map params;

    ProfileRequest(OtpVerificationFragment fragment, String url, Response.Listener listener, Response.ErrorListener errorListener, Map params) {
        super(1, url, listener, errorListener);
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    protected final Map<String, String> getParams() {
        try {
            this.params.put("mobile", this.fragment.mobileNumber);
            this.params.put("deviceId", AppUtils.getAndroidId(this.fragment.getActivity()));
            this.params.put("email", AppUtils.getGoogleAccountName(this.fragment.getActivity()));
            this.params.put("name", this.fragment.userName);
            return this.params;
        } catch (Exception e) {
            e.printStackTrace();
            return this.params;
        }
    }
}
