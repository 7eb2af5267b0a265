/*
 * Handles a failed offers request. It hides the loading bar and the list, then shows either a
 * no-network message or an API error, depending on whether a network is available at that moment.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravotra.recharge.utils.AppUtils;

final class OffersErrorListener implements Response.ErrorListener {
    final OffersFragment fragment;

    OffersErrorListener(OffersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        fragment.loadingBar.setVisibility(View.GONE);
        fragment.errorLayout.setVisibility(View.VISIBLE);
        fragment.offersList.setVisibility(View.GONE);
        // showApiError and showNoNetwork both make errorLayout visible again. The net result is
        // that the error panel is shown with their text.
        fragment.errorLayout.setVisibility(View.GONE);
        if (AppUtils.isNetworkAvailable(fragment.getActivity())) {
            fragment.showApiError();
        } else {
            fragment.showNoNetwork();
        }
    }
}
