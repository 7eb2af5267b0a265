/*
 * Volley error callback for CouponFragment that hides its loading view and logs the failure under
 * CouponFragment's simple class name.
 */
package com.bravotra.recharge.ui.fragments;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravotra.recharge.utils.AppUtils;

final class ErrorLogListener implements Response.ErrorListener {
    final CouponFragment fragment;
    ErrorLogListener(CouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        fragment.loadingView.setVisibility(View.GONE);
        // Failures while offline are not logged, and neither are errors that are null or carry no
        // message.
        if (AppUtils.isNetworkAvailable(fragment.getActivity())) {
            if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                Log.e(CouponFragment.class.getSimpleName(), error.getMessage());
            }
        }
    }
}
