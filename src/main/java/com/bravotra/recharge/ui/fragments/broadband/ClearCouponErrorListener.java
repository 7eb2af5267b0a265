/*
 * When a Volley request fails, clears the data fragment's plans, so an earlier plan response does
 * not stay in use.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ClearCouponErrorListener implements Response.ErrorListener {
	final DataRechargeFragment fragment;

	ClearCouponErrorListener(DataRechargeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onErrorResponse(VolleyError volleyError1) {
		fragment.plans = null;
	}
}
