// Stand-in for the Google Analytics Tracker (com.google.android.gms.analytics.Tracker, ProGuard
// name "l"). Records each hit in h.sent; sends nothing.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class l {
	private final Map<String, String> fields = new HashMap<String, String>();

	/** setScreenName(String) */
	public void a(String screenName) {
		fields.put("&cd", screenName);
	}

	/** set(key, value) */
	public void a(String key, String value) {
		fields.put(key, value);
	}

	/** send(hit): the tracker's fields plus the hit's, recorded in h.sent. */
	public void a(Map<String, String> hit) {
		Map<String, String> all = new HashMap<String, String>(fields);
		all.putAll(hit);
		synchronized (h.sent) {
			h.sent.add(all);
		}
	}

	/** enableAdvertisingIdCollection(boolean): kept as a field. */
	public void a(boolean enabled) {
		fields.put("&aip", enabled ? "0" : "1");
	}
}
