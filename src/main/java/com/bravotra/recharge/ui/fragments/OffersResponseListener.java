/*
 * Handles a successful offers response. It hides the loading bar, then either shows the empty
 * state or makes the list visible and passes the offers to OffersFragment.showOffers.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

import com.android.volley.Response;
import com.bravotra.recharge.model.Offer;
import com.bravotra.recharge.model.OfferResponse;

import java.util.List;

final class OffersResponseListener implements Response.Listener<OfferResponse> {

    final OffersFragment fragment;

    OffersResponseListener(OffersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(OfferResponse response) {
        handleOffers(response);
    }

    private void handleOffers(OfferResponse offerResponse) {
        fragment.loadingBar.setVisibility(View.GONE);
        // The offers are used only when the response exists, the fragment is still attached and
        // the result is 1. In every other case, only the loading bar is hidden.
        if (offerResponse != null && fragment.getActivity() != null && offerResponse.getResult() == 1) {
            List<Offer> offers = offerResponse.getOffers();
            // A null or empty offers list shows the tab's empty-state panel instead of the list.
            if (offers == null || offers.size() <= 0) {
                fragment.loadingBar.setVisibility(View.GONE);
                fragment.errorLayout.setVisibility(View.VISIBLE);
                fragment.showEmptyState();
                fragment.offersList.setVisibility(View.GONE);
                fragment.errorLayout.setVisibility(View.VISIBLE);
                return;
            }
            fragment.loadingBar.setVisibility(View.GONE);
            fragment.errorLayout.setVisibility(View.GONE);
            fragment.offersList.setVisibility(View.VISIBLE);
            // showOffers can still switch to the empty state if filtering removes every offer.
            fragment.showOffers(offers);
        }
    }

}
