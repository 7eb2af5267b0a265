// Stand-in for the AppsFlyer attribution SDK's AppsFlyerLib (old static API, the members
// SplashActivity, AppsFlyerTracker and ShareItemClickListener call). Sends nothing.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
	public static void setAppsFlyerKey(String key) {
	}

	public static void sendTracking(Context context) {
	}

	public static void trackEvent(Context context, String eventName, Map<String, Object> values) {
	}

	public static void setCustomerUserId(String id) {
	}

	public static void setUserEmails(AppsFlyerProperties.EmailsCryptType cryptType, String email) {
	}

	/** No id, as nothing is tracked. */
	public static String getAppsFlyerUID(Context context) {
		return null;
	}
}
