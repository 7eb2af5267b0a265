// Stand-in for the Google Analytics SDK (com.google.android.gms.analytics.GoogleAnalytics).
// Sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static final GoogleAnalytics instance = new GoogleAnalytics();
	private static final Logger logger = new Logger();

	public static GoogleAnalytics getInstance(Context context) {
		return instance;
	}

	public static Logger getLogger() {
		return logger;
	}

	/** newTracker(configResId) */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}

	/** Start-up call on the instance. */
	public void d() {
	}

	public void dispatchLocalHits() {
	}

	public static final class Logger {
		public void setLogLevel(int level) {
		}
	}
}
