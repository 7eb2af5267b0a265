/*
 * Handles a failed payment request by showing the api_failed message as a toast and hiding the
 * progress dialog.
 */
package com.bravotra.recharge.ui.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravotra.recharge.R;

final class PaymentErrorListener implements Response.ErrorListener {
    private final PaymentSummaryFragment paymentFragment;

    PaymentErrorListener(PaymentSummaryFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // getString needs an attached fragment. A reply that arrives after the fragment is
        // detached is dropped, which leaves the dialog untouched.
        if (!paymentFragment.isAdded()) {
            return;
        }
        paymentFragment.showToast(paymentFragment.getString(R.string.api_failed));
        paymentFragment.hideProgressDialog();
    }
}
