/*
 * Clears the fragment's stored plan response when the plan request fails, so no earlier response
 * stays in place.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ProductErrorListener implements Response.ErrorListener {
    final MobileRechargeFragment fragment;

    ProductErrorListener(MobileRechargeFragment owner) {
        fragment = owner;
    }


    @Override
    public final void onErrorResponse(VolleyError error) {
        fragment.planResponse = null;
    }
}
