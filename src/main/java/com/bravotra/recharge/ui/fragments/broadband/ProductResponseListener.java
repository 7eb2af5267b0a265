/*
 * Stores the plan category response on the fragment when the request succeeds.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import com.android.volley.Response;
import com.bravotra.recharge.model.PlanCategoryResponse;

final class ProductResponseListener implements Response.Listener {
    final MobileRechargeFragment fragment;

    ProductResponseListener(MobileRechargeFragment owner) {
        fragment = owner;
    }


    private void handleProduct(PlanCategoryResponse response) {
        if (response.getResult() == 1) {
            fragment.planResponse = response;
        } else {
            fragment.planResponse = null;
        }

    }

    @Override
    public final void onResponse(Object o) {
        // The object is cast to PlanCategoryResponse, so the request must deliver that type.
        PlanCategoryResponse response = (PlanCategoryResponse) o;
        // Only result code 1 counts as success; any other code clears planResponse instead of
        // keeping an older one.
        if (response.getResult() == 1) {
            fragment.planResponse = response;
        } else {
            fragment.planResponse = null;
        }
    }
}
