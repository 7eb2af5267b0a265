package com.bravotra.recharge.ui.fragments;

import com.android.volley.Response;

/**
 * Shows the server's reply to an OTP send request as a dialog.
 */
final class OtpSentListener implements Response.Listener {
    final OtpVerificationFragment fragment;

    OtpSentListener(OtpVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Object result) {
        String response = (String)result;
        this.fragment.showMessageDialog(response);
    }

    private void onOtpSent(String response) {
        this.fragment.showMessageDialog(response);
    }
}
