// Stand-in for the Google Analytics Tracker (com.google.android.gms.analytics.Tracker). Sends
// nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
	public void setScreenName(String screenName) {
	}

	public void set(String key, String value) {
	}

	/** send(hit) */
	public void send(Map<String, String> hit) {
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}
}
