/*
 * Volley success listener for a voucher-criteria request made by CouponFragment for one operator.
 * It first hides the fragment's loading indicators. Only when the response's result code is 1 does
 * it convert the response data to a VoucherList with Gson and VoucherCriteriaDeserializer. The
 * converted list is stored in the shared AppState.voucherData. The fragment then recomputes its
 * selection limit for the saved operator name and refreshes its promo text.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

import com.android.volley.Response;
import com.google.gson.GsonBuilder;
import com.bravotra.recharge.deserializer.VoucherCriteriaDeserializer;
import com.bravotra.recharge.model.JsonDataResponse;
import com.bravotra.recharge.model.VoucherList;
import com.bravotra.recharge.utils.AppState;

final class OperatorSelectListener implements Response.Listener {
    final CouponFragment fragment;
    /**
     * Operator name captured when the listener is built and passed to updateMaxSelectIndex when
     * the reply arrives.
     */
    private final String operatorName;

    OperatorSelectListener(CouponFragment fragment, String operatorName) {
        this.fragment = fragment;
        this.operatorName = operatorName;
    }

    /**
     * Does the same as onResponse for a response that is already a JsonDataResponse.
     */
    private void onOperatorsLoaded(JsonDataResponse response) {

        this.fragment.loadingView.setVisibility(View.GONE);
        this.fragment.hideLoading();
        if (response != null && response.getResult() == 1) {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(VoucherList.class, new VoucherCriteriaDeserializer(fragment.getActivity()));
            VoucherList operators = builder.create().fromJson(response.getData(), VoucherList.class);
            if (operators != null) {
                AppState.voucherData = operators;
                this.fragment.updateMaxSelectIndex(operatorName);
                this.fragment.updatePromoText();
            }
        }
    }

    @Override
    public final void onResponse(Object result) {
        JsonDataResponse response = (JsonDataResponse) result;
        // The loading views are hidden first, so they clear even when the response is null or its
        // result is not 1.
        this.fragment.loadingView.setVisibility(View.GONE);
        this.fragment.hideLoading();
        if (response != null && response.getResult() == 1) {
            GsonBuilder builder = new GsonBuilder();
            // Each response gets a new builder with the custom deserializer registered for
            // VoucherList, which is given the fragment's activity.
            builder.registerTypeAdapter(VoucherList.class, new VoucherCriteriaDeserializer(fragment.getActivity()));
            VoucherList operators = builder.create().fromJson(response.getData(), VoucherList.class);
            // A null conversion leaves the previous AppState.voucherData in place. A new list is
            // stored before the select index and promo text are updated.
            if (operators != null) {
                AppState.voucherData = operators;
                this.fragment.updateMaxSelectIndex(operatorName);
                this.fragment.updatePromoText();
            }
        }
    }
}
