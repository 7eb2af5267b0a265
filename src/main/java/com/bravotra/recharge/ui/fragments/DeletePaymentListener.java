package com.bravotra.recharge.ui.fragments;

import android.widget.Toast;

import com.payu.sdk.PayU;
import com.payu.sdk.PaymentListener;

import org.json.JSONObject;

import java.util.regex.Pattern;

final class DeletePaymentListener implements PaymentListener {

    private final JSONObject item;

    final ProfileFragment fragment;

    DeletePaymentListener(ProfileFragment fragment, JSONObject item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onGetResponse(String response) {
        // Success is matched at the start of a word, so any reply containing a word starting with
        // "success" removes the stored card and redraws the list. Any other reply only shows a toast.
        if (Pattern.compile("\\bsuccess").matcher(response).find()) {
            ProfileFragment.removeStoredCard(item);
            fragment.refreshSavedCards(fragment.editing);
            Toast.makeText(fragment.getActivity(),
                    "Deleted successfully", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(fragment.getActivity(),
                    "Try After Some Time", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onPaymentOptionSelected(PayU.PaymentMode paymentMode) {

    }
}
