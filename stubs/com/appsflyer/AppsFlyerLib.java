// Stand-in for the AppsFlyer attribution SDK's AppsFlyerLib (old static API, members under the
// ProGuard names SplashActivity and AppsFlyerTracker call, plus the real trackEvent). Sends
// nothing.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
	/** setAppsFlyerKey */
	public static void c(String key) {
	}

	/** sendTracking(Context) */
	public static void a(Context context) {
	}

	/** trackEvent(Context, name, values) under its ProGuard name */
	public static void a(Context context, String eventName, Map<String, Object> values) {
	}

	public static void trackEvent(Context context, String eventName, Map<String, Object> values) {
	}

	/** setCustomerUserId */
	public static void b(String id) {
	}

	/** setUserEmails(cryptType, email) */
	public static void a(e.a_2 cryptType, String email) {
	}

	/** getAppsFlyerUID(Context): no id, as nothing is tracked. */
	public static String c(Context context) {
		return null;
	}
}
