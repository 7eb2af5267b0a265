/*
 * Handles the server's answer to a cancel request. The progress dialog is always hidden; a result
 * of 1 only logs a line, and a null or any other result does nothing further.
 */
package com.bravotra.recharge.ui.fragments;

import com.android.volley.Response;
import com.bravotra.recharge.model.BaseResponse;

final class CancelResponseListener implements Response.Listener {
    
    private final PaymentSummaryFragment paymentFragment;

    CancelResponseListener(PaymentSummaryFragment fragment) {
        paymentFragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        BaseResponse cancelResponse = (BaseResponse) response;
        paymentFragment.hideProgressDialog();
        if (cancelResponse != null && cancelResponse.getResult() == 1) {
            System.out.println("TRANSACTION CANCELLED");
        }
    }
}
