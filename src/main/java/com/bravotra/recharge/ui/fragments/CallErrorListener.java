/*
 * Volley error listener for the call-initiation request. If the fragment is still attached, it
 * closes the progress dialog and shows the call-initiation error toast.
 */
package com.bravotra.recharge.ui.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravotra.recharge.R;

final class CallErrorListener implements Response.ErrorListener {
    final OtpVerificationFragment fragment;

    CallErrorListener(OtpVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // getString needs an attached fragment, so a detached fragment skips all the UI work.
        if (!this.fragment.isAdded()) {
            return;
        }
        this.fragment.hideProgressDialog();
        this.fragment.showToast(this.fragment.getString(R.string.error_initiate_call));
    }
}
