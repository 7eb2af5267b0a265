// Stand-in for the Google Analytics Tracker (com.google.android.gms.analytics.Tracker, ProGuard
// name "l"). Sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class l {
	/** setScreenName(String) */
	public void a(String screenName) {
	}

	/** set(key, value) */
	public void a(String key, String value) {
	}

	/** send(hit) */
	public void a(Map<String, String> hit) {
	}

	/** enableAdvertisingIdCollection(boolean) */
	public void a(boolean enabled) {
	}
}
