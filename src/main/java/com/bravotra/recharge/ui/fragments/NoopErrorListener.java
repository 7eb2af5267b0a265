/*
 * Receives Volley errors and discards them. No message is shown, the progress dialog is left as it
 * is, and nothing is retried.
 */
package com.bravotra.recharge.ui.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class NoopErrorListener implements Response.ErrorListener {
    
    private final PaymentSummaryFragment paymentFragment;

    NoopErrorListener(PaymentSummaryFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Do nothing.
    }
}
