/*
 * Volley error callback for MyPromoCodesFragment's promo request that swaps the spinner and the
 * list for the error text.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravotra.recharge.R;
import com.bravotra.recharge.utils.AppUtils;

final class PromoErrorListener implements Response.ErrorListener {
    final MyPromoCodesFragment fragment;
    PromoErrorListener(MyPromoCodesFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onErrorResponse(VolleyError error) {
        // A detached fragment is skipped, because getResources below needs an attached fragment.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.loadingView.setVisibility(View.GONE);
        fragment.errorText.setVisibility(View.VISIBLE);
        fragment.promoList.setVisibility(View.GONE);
        fragment.errorSubView.setVisibility(View.GONE);
        // The network is checked again when the failure arrives, so an offline failure shows
        // network_not_found rather than the generic message.
        if (!AppUtils.isNetworkAvailable(fragment.getActivity())) {
            fragment.errorText.setText(fragment.getResources().getString(R.string.network_not_found));
        } else {
            fragment.errorText.setText("Some error occured.Please come back later.");
        }
    }
}
