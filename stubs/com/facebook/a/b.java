// Stand-in for the Facebook SDK's AppEventsLogger (ProGuard name "com.facebook.a.b"): activateApp
// "a" and deactivateApp "b". Logs nothing; it only keeps whether the app is active.
package com.facebook.a;

import android.content.Context;

public class b {
	static boolean active;

	/** activateApp(Context) */
	public static void a(Context context) {
		active = true;
	}

	/** deactivateApp(Context) */
	public static void b(Context context) {
		active = false;
	}
}
