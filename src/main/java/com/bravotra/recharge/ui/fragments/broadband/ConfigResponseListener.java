/*
 * Copies a payload response's payload into the shared AppState.voucherData, but only when the
 * response is non-null and its result is 1.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import com.android.volley.Response;
import com.bravotra.recharge.model.PayloadResponse;
import com.bravotra.recharge.utils.AppState;

final class ConfigResponseListener implements Response.Listener {
	final DataRechargeFragment fragment;

	ConfigResponseListener(DataRechargeFragment fragment) {
		this.fragment = fragment;
	}

	private static void applyConfig(PayloadResponse aPayloadResponse) {
		// A null response or any other result leaves the earlier voucherData as it was.
		if (null != aPayloadResponse && aPayloadResponse.getResult() == 1) {
			AppState.voucherData = aPayloadResponse.getPayload();
		}
	}

	@Override
	public final void onResponse(Object aObject) {
		applyConfig((PayloadResponse) aObject);
	}
}
