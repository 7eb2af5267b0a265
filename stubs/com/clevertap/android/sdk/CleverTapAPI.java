// Stand-in for the CleverTap SDK's CleverTapAPI: field "event" = its event handler (push),
// static createNotification. Sends and shows nothing.
package com.clevertap.android.sdk;

import android.content.Context;
import android.os.Bundle;

public class CleverTapAPI {
	public final Events event = new Events();

	public static void createNotification(Context context, Bundle extras) {
	}

	public static final class Events {
		public void push(String eventName) {
		}
	}
}
