/*
 * Success callback for MyPromoCodesFragment's promo request that turns a PromoResponse into the
 * screen's visible state. A result of 1 with promos shows the list through a new PromoAdapter and
 * the total through showTotal. A result of 1 with no promos shows the empty-state views. Any other
 * result, a null response or an exception shows an error text.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

import com.android.volley.Response;
import com.bravotra.recharge.R;
import com.bravotra.recharge.adapter.PromoAdapter;
import com.bravotra.recharge.model.PromoResponse;
import com.bravotra.recharge.utils.AppUtils;

import java.util.List;

final class PromoResponseListener implements Response.Listener<PromoResponse> {

    final MyPromoCodesFragment fragment;

    PromoResponseListener(MyPromoCodesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(PromoResponse response) {
        PromoResponse promoResponse = response;
        handleResponse(promoResponse);
    }

    private void handleResponse(final PromoResponse promoResponse) {

        // Nothing is touched when the fragment has no activity, because the adapter and resources
        // need one.
        if (fragment.getActivity() != null) {
            fragment.loadingView.setVisibility(View.GONE);
            if (promoResponse == null) {
                fragment.loadingView.setVisibility(View.GONE);
                fragment.errorText.setVisibility(View.VISIBLE);
                fragment.promoList.setVisibility(View.GONE);
                // A null body reads as network_not_found when offline and as the generic message
                // otherwise.
                if (!AppUtils.isNetworkAvailable(fragment.getActivity())) {
                    fragment.errorText.setText(fragment.getResources().getString(R.string.network_not_found));
                } else {
                    fragment.errorText.setText("Some error occured.Please come back later.");
                }
            } else if (promoResponse.getResult() == 1) {
                try {
                    List<PromoResponse.Promo> vouchers = promoResponse.getPromos();
                    // Null and empty lists both take the empty-state branch, where errorSubView is
                    // shown and errorText keeps whatever text it already has.
                    if (vouchers != null && vouchers.size() > 0) {
                        fragment.loadingView.setVisibility(View.GONE);
                        fragment.errorText.setVisibility(View.GONE);
                        fragment.promoList.setVisibility(View.VISIBLE);
                        fragment.totalText.setVisibility(View.VISIBLE);
                        // showTotal reads its template from getText; if it throws, the catch below
                        // hides the list and the total.
                        fragment.showTotal(vouchers, promoResponse.getText());
                        fragment.promoAdapter = new PromoAdapter(fragment.getActivity(), vouchers);
                        fragment.promoList.setAdapter(fragment.promoAdapter);

                    } else {
                        fragment.loadingView.setVisibility(View.GONE);
                        fragment.errorText.setVisibility(View.VISIBLE);
                        fragment.promoList.setVisibility(View.GONE);
                        fragment.errorSubView.setVisibility(View.VISIBLE);
                    }
                    // The red-dot update runs for both full and empty lists, but not when an
                    // exception was thrown before it.
                    AppUtils.updateRedDot(fragment.getActivity(), 5);
                } catch (Exception e) {
                    // totalText is hidden here too, because showTotal may already have made it
                    // visible before failing.
                    e.printStackTrace();
                    fragment.errorText.setVisibility(View.VISIBLE);
                    fragment.promoList.setVisibility(View.GONE);
                    fragment.totalText.setVisibility(View.GONE);
                    fragment.errorText.setText("Some error occured.Please come back later.");
                }
            } else {
                // Any result other than 1 is treated as a failure with the generic message; the
                // spinner was already hidden at the top.
                fragment.errorText.setVisibility(View.VISIBLE);
                fragment.promoList.setVisibility(View.GONE);
                fragment.errorText.setText("Some error occured.Please come back later.");
            }
        }
    }
}
