/*
 * Volley error callback for a recharge request: if the owning fragment is still attached, it shows
 * the api_failed string as a toast and dismisses the progress dialog.
 */
package com.bravotra.recharge.ui.base;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravotra.recharge.R;

final class RechargeErrorListener implements Response.ErrorListener {
    final RechargeFragment fragment;

    RechargeErrorListener(RechargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (!this.fragment.isAdded()) {
            return;
        }
        this.fragment.showToast(this.fragment.getString(R.string.api_failed));
        this.fragment.hideProgressDialog();
    }
}
