/*
 * Volley error listener for OTP verification. If the fragment is still attached, it shows the
 * verification error toast and restarts verification through startVerification(true).
 */
package com.bravotra.recharge.ui.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravotra.recharge.R;

final class OtpErrorListener implements Response.ErrorListener {
    final OtpVerificationFragment fragment;

    OtpErrorListener(OtpVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // getString needs an attached fragment, so a detached fragment skips both steps.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.showToast(fragment.getString(R.string.error_otp_verifiaction));
        fragment.startVerification(true);
    }
}
