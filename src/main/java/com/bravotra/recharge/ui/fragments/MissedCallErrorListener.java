/*
 * Volley error listener for missed-call verification. Any error shows the same fixed failure
 * toast, and the VolleyError itself is not inspected.
 */
package com.bravotra.recharge.ui.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class MissedCallErrorListener implements Response.ErrorListener {
    final OtpVerificationFragment fragment;

    MissedCallErrorListener(OtpVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.fragment.showToast("Missed Call Verification Failed.");
    }
}
