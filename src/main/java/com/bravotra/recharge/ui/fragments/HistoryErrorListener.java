package com.bravotra.recharge.ui.fragments;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.TimeoutError;
import com.bravotra.recharge.R;
import com.bravotra.recharge.utils.AppUtils;

final class HistoryErrorListener implements Response.ErrorListener {
    private final OrderSummaryFragment fragment;

    HistoryErrorListener(OrderSummaryFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The message is chosen by cause. A TimeoutError gets the slow-connection text; otherwise the
     * current network state decides between API failure and no network.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (!fragment.isAdded()) {
            return;
        }
        fragment.loadingBar.setVisibility(View.GONE);
        fragment.emptyText.setVisibility(View.VISIBLE);
        if (error instanceof TimeoutError) {
            fragment.emptyText.setText("Internet connection is slow.Please try again.");
        } else if (AppUtils.isNetworkAvailable(fragment.getActivity())) {
            fragment.emptyText.setText(fragment.getString(R.string.api_failed));
        } else {
            fragment.emptyText.setText(fragment.getString(R.string.network_not_found));
        }
    }
}
