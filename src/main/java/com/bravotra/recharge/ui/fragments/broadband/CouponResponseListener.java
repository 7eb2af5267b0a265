/*
 * Stores a plan category response as the data fragment's plans when its result is 1. Any other
 * result clears plans, so plans only ever holds a successful response.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import com.android.volley.Response;
import com.bravotra.recharge.model.PlanCategoryResponse;

final class CouponResponseListener implements Response.Listener {
	final DataRechargeFragment fragment;

	CouponResponseListener(DataRechargeFragment fragment) {
		this.fragment = fragment;
	}

	private void applyCoupon(PlanCategoryResponse response) {
		if (response.getResult() == 1) {
			fragment.plans = response;
		} else {
			fragment.plans = null;
		}
	}

	@Override
	public final void onResponse(Object aObject) {
		applyCoupon((PlanCategoryResponse) aObject);
	}
}
