/*
 * Volley success listener that passes the string reply to handleVerifyResponse with the flag set
 * to true. It is the counterpart of OtpSuccessListener, which passes false to the same handler.
 */
package com.bravotra.recharge.ui.fragments;

import com.android.volley.Response;

final class OtpResetSuccessListener implements Response.Listener {
    final OtpVerificationFragment fragment;

    OtpResetSuccessListener(OtpVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Object result) {
        String response = (String)result;
        this.fragment.handleVerifyResponse(response, true);
    }

    private void onOtpResetResponse(String response) {
        this.fragment.handleVerifyResponse(response, true);
    }
}
