/*
 * Volley success listener for the call-initiation request. It casts the reply to a String, closes
 * the progress dialog, then hands the reply to handleCallInitiatedResponse.
 */
package com.bravotra.recharge.ui.fragments;

import com.android.volley.Response;

final class CallSuccessListener implements Response.Listener {
    final OtpVerificationFragment fragment;

    CallSuccessListener(OtpVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Object result) {
        String response = (String)result;
        this.fragment.hideProgressDialog();
        this.fragment.handleCallInitiatedResponse(response);
    }

    /**
     * Does the same as onResponse for a reply that is already a String.
     */
    private void onCallResponse(String response) {
        this.fragment.hideProgressDialog();
        this.fragment.handleCallInitiatedResponse(response);
    }
}
