// Stand-in for Google Cloud Messaging's GoogleCloudMessaging (ProGuard name "e.a_2"). Both calls
// are static, as NotificationReceiver makes them. Registers nothing; it only reads the message
// type of a received push intent.
package com.google.android.gms.e;

import android.content.Context;
import android.content.Intent;

public class a_2 {
	private static final a_2 instance = new a_2();

	/** getInstance(Context) */
	public static a_2 a(Context context) {
		return instance;
	}

	/** getMessageType(intent): the "message_type" extra, "gcm" for a plain message. */
	public static String a(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : "gcm";
	}
}
