// Stand-in for the Google Analytics SDK (com.google.android.gms.analytics.GoogleAnalytics, kept
// under its ProGuard name "h" as GaTracker calls it). Sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class h {
	private static final h instance = new h();
	private static final Logger logger = new Logger();

	/** getInstance(Context) */
	public static h a(Context context) {
		return instance;
	}

	/** getLogger() */
	public static Logger h() {
		return logger;
	}

	/** newTracker(configResId) */
	public l a(int configResId) {
		return new l();
	}

	/** Start-up call on the instance. */
	public void d() {
	}

	/** dispatchLocalHits() */
	public void j() {
	}

	public static final class Logger {
		/** setLogLevel(int) */
		public void a(int level) {
		}
	}
}
