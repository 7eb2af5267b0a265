// Stand-in for the CleverTap SDK's CleverTapAPI (ProGuard name "d"): field "b" = its event
// handler (push "a"), static "a" = createNotification. Sends and shows nothing: pushed events and
// notification payloads are only recorded.
package com.clevertap.android.sdk;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class d {
	/** Payloads handed to createNotification so far. */
	public static final List<Bundle> notifications = new ArrayList<Bundle>();

	/** CleverTapAPI.event */
	public final Events b = new Events();

	/** createNotification(Context, extras): recorded, no notification is shown. */
	public static void a(Context context, Bundle extras) {
		notifications.add(extras);
	}

	public static final class Events {
		/** Names of the events pushed so far. */
		public final List<String> pushed = new ArrayList<String>();

		/** push(eventName) */
		public void a(String eventName) {
			pushed.add(eventName);
		}
	}
}
