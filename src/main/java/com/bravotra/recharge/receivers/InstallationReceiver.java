/*
 * When a package is installed, looks up an offer id stored for that package name. If one exists,
 * it reports the install with the user id and offer id to the server's updateAppInstall endpoint.
 * onReceive stores the context in a field first, because sendInstallUpdate and both Volley
 * listeners read it from there. Package removal and other actions only reach the final log line.
 */
package com.bravotra.recharge.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.BaseResponse;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.GsonRequest;
import com.bravotra.recharge.utils.UserPrefs;

import java.util.HashMap;
import java.util.Map;

public class InstallationReceiver extends BroadcastReceiver {

	/**
	 * Replaced on every broadcast, so the listeners read whichever context the latest onReceive
	 * set.
	 */
	Context context;

	private void sendInstallUpdate(String offerId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", UserPrefs.getUserId());
		params.put("offerId", offerId);

		final GsonRequest<BaseResponse> installRequest = new GsonRequest<BaseResponse>(
				context, AppController.baseUrl + "updateAppInstall",
				BaseResponse.class, params, new InstallSuccessListener(this),
				new InstallErrorListener(this));
		// Without a network the request is built but never queued, so this install goes unreported
		// here.
		if (AppUtils.isNetworkAvailable(context)) {
			AppController.getInstance().addToRequestQueueWithTag(HomeActivity.getInstance(), installRequest, "TAG Install");
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;

		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {

			String strReferrer = null;
				Uri data = intent.getData();
				String packageName = null;
				if (data != null) {
					// For a data URI such as package:com.example.app, this yields com.example.app.
					packageName = data.getSchemeSpecificPart();
				}
				
				if (packageName != null) {

					strReferrer = UserPrefs.getFreeMoney(context, packageName);

					// An empty result means no offer was recorded for this package, so nothing is
					// sent.
					if (!strReferrer.equalsIgnoreCase("")) {
						if (AppController.debugMode) {
							Toast.makeText(context," onReceive !!!!.PACKAGE_ADDED" + packageName, Toast.LENGTH_LONG).show();
						}
						sendInstallUpdate(strReferrer);
					}
				}
		}

		System.out.println("Data String " + intent.getDataString());
	}
}
