/*
 * Volley success listener that passes the string reply to handleVerifyResponse with the flag set
 * to false. OtpResetSuccessListener uses the same handler with true.
 */
package com.bravotra.recharge.ui.fragments;

import com.android.volley.Response;

final class OtpSuccessListener implements Response.Listener {
    final OtpVerificationFragment fragment;

    OtpSuccessListener(OtpVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Object result) {
        String response = (String)result;
        this.fragment.handleVerifyResponse(response, false);
    }

    private void onOtpResponse(String response) {
        this.fragment.handleVerifyResponse(response, false);
    }
}
