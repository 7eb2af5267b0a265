/*
 * A Volley error listener for the data fragment that only prints the error's stack trace and
 * changes no state.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class PrintErrorListener implements Response.ErrorListener {
	final DataRechargeFragment fragment;

	PrintErrorListener(DataRechargeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onErrorResponse(VolleyError volleyError1) {
		volleyError1.printStackTrace();
	}
}
