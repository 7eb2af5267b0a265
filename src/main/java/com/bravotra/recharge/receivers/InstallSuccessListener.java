/*
 * Volley success callback for InstallationReceiver's install report. It reads the receiver's
 * shared context field to show debug toasts and changes no state.
 */
package com.bravotra.recharge.receivers;

import android.widget.Toast;

import com.android.volley.Response;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.BaseResponse;

final class InstallSuccessListener implements Response.Listener {
	final InstallationReceiver receiver;
	
	InstallSuccessListener(InstallationReceiver receiver) {
		this.receiver = receiver;
	}

	private void showInstallResult(BaseResponse response) {
		if (AppController.debugMode) {
			Toast.makeText(receiver.context, "Install API done",
					Toast.LENGTH_LONG).show();
		}

		if (response != null && receiver.context != null) {

			if (response.getResult() == 1) {
				if (AppController.debugMode) {
					Toast.makeText(receiver.context, "Install API done",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * The cast expects a BaseResponse, which the GsonRequest<BaseResponse> in InstallationReceiver
	 * delivers. In debug mode a toast shows on every response, and a second identical one when
	 * getResult() is 1. Otherwise nothing is shown.
	 */
	@Override
	public final void onResponse(Object response) {		
		if (AppController.debugMode) {
			Toast.makeText(receiver.context, "Install API done",
					Toast.LENGTH_LONG).show();
		}

		if (response != null && receiver.context != null) {

			if (((BaseResponse)response).getResult() == 1) {
				if (AppController.debugMode) {
					Toast.makeText(receiver.context, "Install API done",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
}
