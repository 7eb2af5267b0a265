/*
 * Volley error handler for the missed-call request: any network or server error asks the
 * verification fragment to schedule another attempt.
 */
package com.bravotra.recharge.ui.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class InitiateCallErrorListener implements Response.ErrorListener {

    final MissedCallVerificationFragment fragment;

    InitiateCallErrorListener(MissedCallVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        fragment.scheduleRetry();
    }
}
