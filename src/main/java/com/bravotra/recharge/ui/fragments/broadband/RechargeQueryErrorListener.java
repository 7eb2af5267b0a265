/*
 * Handles a failed request by printing the error's stack trace, leaving the fragment's selection
 * as it was.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class RechargeQueryErrorListener implements Response.ErrorListener {
    final MobileRechargeFragment fragment;

    RechargeQueryErrorListener(MobileRechargeFragment owner) {
        fragment = owner;
    }


    @Override
    public final void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }
}
