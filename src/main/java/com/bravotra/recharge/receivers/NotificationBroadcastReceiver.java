package com.bravotra.recharge.receivers;

import android.content.Context;
import android.content.Intent;

import com.parse.ParsePushBroadcastReceiver;

/**
 * Broadcast receiver class for handling push notifications.
 */
public class NotificationBroadcastReceiver extends ParsePushBroadcastReceiver {

	/**
	 * The empty body means this override adds no handling.
	 */
	@Override
	protected final void onPushReceive(Context context, Intent intent) {
	}
}
