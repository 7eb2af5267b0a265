/*
 * Handles a failed voucher request by switching the fragment to its error state and picking the
 * message from current connectivity: an API-failure text when the network is up, a no-network text
 * otherwise.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravotra.recharge.R;
import com.bravotra.recharge.utils.AppUtils;

final class VouchersErrorListener
    implements Response.ErrorListener
{

    final VoucherListFragment fragment;

    VouchersErrorListener(VoucherListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error)
    {
        // A late error after the fragment is detached is ignored, since getString needs an
        // attached fragment.
        if (!fragment.isAdded())
        {
            return;
        }
        fragment.loadingView.setVisibility(View.GONE);
        fragment.errorView.setVisibility(View.VISIBLE);
        fragment.voucherList.setVisibility(View.GONE);
        fragment.errorSubView.setVisibility(View.GONE);
        if (AppUtils.isNetworkAvailable(fragment.getActivity()))
        {
            fragment.errorView.setText(fragment.getString(R.string.api_failed));
            return;
        } else
        {
            fragment.errorView.setText(fragment.getString(R.string.network_not_found));
            return;
        }
    }
}
