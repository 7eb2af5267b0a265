// Stand-in for the Facebook SDK's AppEventsLogger (ProGuard name "com.facebook.a.b"): activateApp
// "a" and deactivateApp "b". Logs nothing.
package com.facebook.a;

import android.content.Context;

public class b {
	/** activateApp(Context) */
	public static void a(Context context) {
	}

	/** deactivateApp(Context) */
	public static void b(Context context) {
	}
}
