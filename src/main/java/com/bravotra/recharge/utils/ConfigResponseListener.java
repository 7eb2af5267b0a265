/*
 * Volley success listener for the config request from loadConfigData. Only a response with result
 * 1 and non-null data is passed to saveConfigData with the construction-time activity.
 */
package com.bravotra.recharge.utils;

import android.app.Activity;

import com.android.volley.Response.Listener;
import com.bravotra.recharge.model.SupportResponse;

final class ConfigResponseListener implements Listener<SupportResponse> {
	private final Activity activity;

	ConfigResponseListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(SupportResponse response) {
		if ((response != null) && response.getResult() == 1) {
			if (response.getData() != null) {
				AppUtils.saveConfigData(response, activity);
			}
		}
	}
}
