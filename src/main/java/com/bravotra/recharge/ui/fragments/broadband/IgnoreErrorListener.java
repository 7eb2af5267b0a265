/*
 * A Volley error listener for the data fragment that drops every error, leaving all fragment state
 * as it was.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class IgnoreErrorListener implements Response.ErrorListener {
	final DataRechargeFragment fragment;

	IgnoreErrorListener(DataRechargeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onErrorResponse(VolleyError volleyError1) {
	}
}
