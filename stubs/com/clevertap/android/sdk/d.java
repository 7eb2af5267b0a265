// Stand-in for the CleverTap SDK's CleverTapAPI (ProGuard name "d"): field "b" = its event
// handler (push "a"), static "a" = createNotification. Sends and shows nothing.
package com.clevertap.android.sdk;

import android.content.Context;
import android.os.Bundle;

public class d {
	/** CleverTapAPI.event */
	public final Events b = new Events();

	/** createNotification(Context, extras) */
	public static void a(Context context, Bundle extras) {
	}

	public static final class Events {
		/** push(eventName) */
		public void a(String eventName) {
		}
	}
}
