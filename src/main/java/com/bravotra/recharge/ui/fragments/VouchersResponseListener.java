/*
 * Turns a successful voucher response into the fragment's list or its empty state. The wrapper's
 * data is parsed again with a Gson that uses VoucherResponseDeserializer for VoucherListResponse,
 * and a non-empty list is stored in the fragment's vouchers field before showVoucherList builds
 * the adapter.
 */
package com.bravotra.recharge.ui.fragments;

import java.util.List;
import android.view.View;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravotra.recharge.deserializer.VoucherResponseDeserializer;
import com.bravotra.recharge.model.JsonDataResponse;
import com.bravotra.recharge.model.VoucherListResponse;

final class VouchersResponseListener
    implements Response.Listener
{

    final VoucherListFragment fragment;

    VouchersResponseListener(VoucherListFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Takes the same steps as onResponse for a response that is already cast.
     */
    private void handleResponse(JsonDataResponse response)
    {
        fragment.loadingView.setVisibility(View.GONE);
        // A null response leaves every view but the spinner as it was.
        if (response != null)
        {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(VoucherListResponse.class, new VoucherResponseDeserializer());
            Gson gson = builder.create();
            List list = gson.fromJson(response.getData(), VoucherListResponse.class).getData();
            // A null or empty list shows the error view with the sub view; vouchers is not
            // changed, so any earlier list stays in the field.
            if (list == null || list.size() <= 0)
            {
                fragment.loadingView.setVisibility(View.GONE);
                fragment.errorView.setVisibility(View.VISIBLE);
                fragment.voucherList.setVisibility(View.GONE);
                fragment.errorSubView.setVisibility(View.VISIBLE);
            } else
            {
                fragment.loadingView.setVisibility(View.GONE);
                fragment.errorView.setVisibility(View.GONE);
                fragment.voucherList.setVisibility(View.VISIBLE);
                // vouchers must be set before showVoucherList, which reads that field to decide
                // between list and empty state.
                fragment.vouchers = list;
                fragment.showVoucherList();
            }
        }
    }

    @Override
    public final void onResponse(Object result)
    {
        // The request built in VoucherListFragment names JsonDataResponse.class as its response
        // type, which this cast relies on.
        JsonDataResponse response = (JsonDataResponse)result;
        fragment.loadingView.setVisibility(View.GONE);
        if (response != null)
        {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(VoucherListResponse.class, new VoucherResponseDeserializer());
            Gson gson = builder.create();
            List list = gson.fromJson(response.getData(), VoucherListResponse.class).getData();
            if (list == null || list.size() <= 0)
            {
                fragment.loadingView.setVisibility(View.GONE);
                fragment.errorView.setVisibility(View.VISIBLE);
                fragment.voucherList.setVisibility(View.GONE);
                fragment.errorSubView.setVisibility(View.VISIBLE);
            } else
            {
                fragment.loadingView.setVisibility(View.GONE);
                fragment.errorView.setVisibility(View.GONE);
                fragment.voucherList.setVisibility(View.VISIBLE);
                fragment.vouchers = list;
                fragment.showVoucherList();
            }
        }
    }
}
