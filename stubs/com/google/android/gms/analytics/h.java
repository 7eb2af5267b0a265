// Stand-in for the Google Analytics SDK (com.google.android.gms.analytics.GoogleAnalytics, kept
// under its ProGuard name "h" as GaTracker calls it). Sends nothing: trackers only record their
// hits in the list "sent" below.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class h {
	/** Every hit any tracker has sent, oldest first (a record only; nothing leaves the device). */
	public static final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
	private static final h instance = new h();
	private static final Logger logger = new Logger();

	/** getInstance(Context) */
	public static h a(Context context) {
		return instance;
	}

	/** getLogger(): its log level is only kept. */
	public static Logger h() {
		return logger;
	}

	/** newTracker(configResId) */
	public l a(int configResId) {
		return new l();
	}

	/** Start-up call on the instance: nothing to do here. */
	public void d() {
	}

	/** dispatchLocalHits(): hits are already recorded when sent. */
	public void j() {
	}

	public static final class Logger {
		int level;

		/** setLogLevel(int) */
		public void a(int level) {
			this.level = level;
		}
	}
}
