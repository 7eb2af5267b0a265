// Stand-in for the AppsFlyer attribution SDK's AppsFlyerLib (old static API, members under the
// ProGuard names SplashActivity and AppsFlyerTracker call, plus the real trackEvent). Sends
// nothing: it records the key, the user and the names of the events tracked.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
	static String devKey, customerUserId, userEmail;
	private static final String uid = UUID.randomUUID().toString();
	/** Names of the events tracked so far, including the launch ("sendTracking"). */
	public static final List<String> events = new ArrayList<String>();

	/** setAppsFlyerKey */
	public static void c(String key) {
		devKey = key;
	}

	/** sendTracking(Context): records the launch. */
	public static void a(Context context) {
		events.add("sendTracking");
	}

	/** trackEvent(Context, name, values) under its ProGuard name */
	public static void a(Context context, String eventName, Map<String, Object> values) {
		trackEvent(context, eventName, values);
	}

	public static void trackEvent(Context context, String eventName, Map<String, Object> values) {
		events.add(eventName);
	}

	/** setCustomerUserId */
	public static void b(String id) {
		customerUserId = id;
	}

	/** setUserEmails(cryptType, email) */
	public static void a(e.a_2 cryptType, String email) {
		userEmail = email;
	}

	/** getAppsFlyerUID(Context): one id per run. */
	public static String c(Context context) {
		return uid;
	}
}
