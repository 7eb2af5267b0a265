/*
 * Volley success callback that handles a recharge order reply for a RechargeFragment. onResponse
 * casts the reply to RechargeOrder, and handleResponse always hides the progress dialog first. A
 * result of 0 shows the server message. A result of 1 with a transaction fills the fragment's
 * shared rechargeRequest, and for payment mode 4 it also opens RechargeSummary.
 */
package com.bravotra.recharge.ui.base;

import android.content.Intent;

import com.android.volley.Response;
import com.bravotra.recharge.R;
import com.bravotra.recharge.model.RechargeOrder;
import com.bravotra.recharge.ui.activity.RechargeSummary;
import com.bravotra.recharge.utils.UserPrefs;

final class RechargeSuccessListener implements Response.Listener {
    private final int position;
    final RechargeFragment fragment;

    RechargeSuccessListener(RechargeFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    private void handleResponse(RechargeOrder rechargeOrder) {
        this.fragment.hideProgressDialog();
        // A null order, or any result other than 0 or 1, ends silently once the dialog is hidden.
        if (rechargeOrder == null || rechargeOrder.getResult() != 1) {
            if (rechargeOrder != null && rechargeOrder.getResult() == 0) {
                this.fragment.showToast(rechargeOrder.getMessage());
                return;
            }
            return;
        }
        if (rechargeOrder.getTransaction() != null) {
            this.fragment.rechargeRequest.setTransaction(rechargeOrder.getTransaction());
            // The position given to this listener is stored as the discount, and the fee is reset
            // to 0.
            this.fragment.rechargeRequest.setDiscount(this.position);
            this.fragment.rechargeRequest.setFee(0);
            this.fragment.rechargeRequest.setPaymentMode(this.fragment.defaultPaymentMode);
            // Only payment mode 4 goes on to the summary screen; for other modes the request is
            // updated but no activity starts.
            if (this.fragment.defaultPaymentMode == 4) {
                UserPrefs.setAccessToken(this.fragment.getActivity(), rechargeOrder.getTransaction().getToken());
                Intent intent = new Intent(this.fragment.getActivity(), RechargeSummary.class);
                intent.putExtra("com.bravotra.recharge.SUMMARY", false);
                // The token from the reply is saved first, then the reply's transaction is
                // replaced by the fragment's built transaction info before the request is packed
                // into the intent.
                this.fragment.rechargeRequest.setTransaction(this.fragment.buildTransactionInfo());
                intent.putExtra("com.bravotra.recharge.DATAS", this.fragment.rechargeRequest);
                this.fragment.startActivity(intent);
                this.fragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

    @Override
    public final void onResponse(Object response) {
        this.handleResponse((RechargeOrder) response);
    }
}
