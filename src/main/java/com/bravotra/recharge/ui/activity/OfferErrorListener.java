package com.bravotra.recharge.ui.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravotra.recharge.R;
import com.bravotra.recharge.utils.AppUtils;

/**
 * Failure of callOfferApi: the API error text when a network is up, else the no-network text.
 */
final class OfferErrorListener implements Response.ErrorListener {
    final FreeMoneyDetailActivity activity;

    OfferErrorListener(FreeMoneyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        int text = AppUtils.isNetworkAvailable(activity) ? R.string.api_failed : R.string.network_not_found;
        Toast.makeText(activity, activity.getString(text), Toast.LENGTH_LONG).show();
    }
}
