// Stand-in for the Facebook SDK's AppEventsLogger (in its ProGuard package "com.facebook.a"):
// activateApp and deactivateApp. Logs nothing.
package com.facebook.a;

import android.content.Context;

public class AppEventsLogger {
	public static void activateApp(Context context) {
	}

	public static void deactivateApp(Context context) {
	}
}
