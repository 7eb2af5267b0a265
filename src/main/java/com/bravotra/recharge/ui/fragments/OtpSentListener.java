package com.bravotra.recharge.ui.fragments;

import com.android.volley.Response;

/**
 * Hands the server's reply to an OTP send request to the fragment, which keeps the request token.
 */
final class OtpSentListener implements Response.Listener {
    final OtpVerificationFragment fragment;

    OtpSentListener(OtpVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Object result) {
        String response = (String)result;
        this.fragment.handleMessageResponse(response);
    }

    private void onOtpSent(String response) {
        this.fragment.handleMessageResponse(response);
    }
}
