/*
 * Volley error callback for RechargeResponseFragment that shows the api_failed string as a toast.
 * It returns early once the fragment is no longer added, because getString needs an attached
 * fragment.
 */
package com.bravotra.recharge.ui.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravotra.recharge.R;

final class ApiErrorListener implements Response.ErrorListener {
    final RechargeResponseFragment fragment;
    ApiErrorListener(RechargeResponseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        if (!fragment.isAdded()) {
            return;
        }
        fragment.showToast(fragment.getString(R.string.api_failed));
    }
}
