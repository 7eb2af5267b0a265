// Stand-in for Google Cloud Messaging's GoogleCloudMessaging (in its ProGuard package
// "com.google.android.gms.e"). Both calls are static, as NotificationReceiver makes them.
// Registers nothing; it only reads the message type of a received push intent.
package com.google.android.gms.e;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {
	private static final GoogleCloudMessaging instance = new GoogleCloudMessaging();

	public static GoogleCloudMessaging getInstance(Context context) {
		return instance;
	}

	/** The "message_type" extra, "gcm" for a plain message. */
	public static String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : "gcm";
	}
}
