/*
 * Handles a successful history reply for OrderSummaryFragment. It hides the loading bar, then
 * either passes the data to showOrders or reports an API failure in the empty text.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

import com.android.volley.Response;
import com.bravotra.recharge.R;
import com.bravotra.recharge.model.OperatorListResponse;

final class HistorySuccessListener implements Response.Listener {
    
    private final OrderSummaryFragment fragment;
    
    HistorySuccessListener(OrderSummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        OperatorListResponse result = (OperatorListResponse) response;
        fragment.loadingBar.setVisibility(View.GONE);
        // Only a non-null reply with result 1 is shown. Any other result hides the list and shows
        // the api_failed string in place of the orders.
        if (result != null && result.getResult() == 1) {
            fragment.showOrders(result);
        } else {
            fragment.orderListView.setVisibility(View.GONE);
            fragment.emptyText.setText(fragment.getString(R.string.api_failed));
            fragment.emptyText.setVisibility(View.VISIBLE);
        }
    }
}
