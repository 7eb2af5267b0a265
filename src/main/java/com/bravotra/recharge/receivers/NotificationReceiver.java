/*
 * Handles incoming GCM broadcasts. Messages of type "gcm" with a non-empty "nm" extra are first
 * handed to CleverTapAPI.createNotification. If "op_inbox" is "1" or absent, they are then saved
 * as a TimedEntry in the local notification store and the red-dot preference is set.
 * saveNotification holds the same storage steps as a static helper taking the extras bundle.
 */
package com.bravotra.recharge.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.clevertap.android.sdk.CleverTapAPI;
import com.bravotra.recharge.database.NotificationDao;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.TimedEntry;
import com.bravotra.recharge.utils.UserPrefs;

/**
 * Broadcast receiver class for handling GCM push notifications.
 */
public class NotificationReceiver extends BroadcastReceiver {

	private static void saveNotification(Bundle extras) {
		String action = null;
		String message = null;
		String msg_id = null;
		String op_inbox = "1";

		// "nt" becomes the title, "nm" the message and "wzrk_dl" the deep link, and each missing
		// key gives an empty string. A missing "op_inbox" counts as "1".
		action = extras.getString("nt", "");
		message = extras.getString("nm", "");
		msg_id = extras.getString("wzrk_dl", "");
		op_inbox = extras.getString("op_inbox", "1");

		// An empty message, or an op_inbox other than "1", stores nothing and leaves the red-dot
		// flag unchanged.
		if (!message.isEmpty() && op_inbox.equalsIgnoreCase("1")) {
			UserPrefs.setRedDotNotification(true);

			TimedEntry newEntry = new TimedEntry();
			newEntry.setTitle(action);
			newEntry.setMessage(message);
			newEntry.setDeepLink(msg_id);
			// The timestamp is the receipt time on this device, not a time sent in the payload.
			newEntry.setTimestamp(System.currentTimeMillis());

			NotificationDao dbNt;
			
			// Inserts when findNotification returns null for the entry's id. Otherwise it updates, and
			// each path opens and closes its own DAO.
			TimedEntry tm = RechargeQueries.findNotification(newEntry.getId());
			if (tm == null) {
				dbNt = new NotificationDao();
				dbNt.open();
				dbNt.insert(newEntry);
				dbNt.close();
			} else {
				dbNt = new NotificationDao();
				dbNt.open();
				dbNt.update(newEntry);
				dbNt.close();
			}
		}		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = null;
		String message = null;
		String msg_id = null;
		String op_inbox = "1";

		Bundle extras = intent.getExtras();

		com.google.android.gms.e.GoogleCloudMessaging.getInstance(context);
		String messageType = com.google.android.gms.e.GoogleCloudMessaging.getMessageType(intent);
		
		// Only GCM messages with a non-empty "nm" go on. The extras go to CleverTapAPI.createNotification first and are then
		// stored as in saveNotification.
		if ("gcm".equals(messageType) && !extras.getString("nm", "").isEmpty()) {
				// CleverTap handles the display, and the code below only records the message
				// locally.
				CleverTapAPI.createNotification(context, extras);					
				action = extras.getString("nt", "");
				message = extras.getString("nm", "");
				msg_id = extras.getString("wzrk_dl", "");
				op_inbox = extras.getString("op_inbox", "1");					

				// The outer check already guarantees a non-empty message here, so only op_inbox
				// decides whether the entry is stored.
				if (!message.isEmpty() && op_inbox.equalsIgnoreCase("1")) {
					UserPrefs.setRedDotNotification(true);

					TimedEntry newEntry = new TimedEntry();
					newEntry.setTitle(action);
					newEntry.setMessage(message);
					newEntry.setDeepLink(msg_id);
					newEntry.setTimestamp(System.currentTimeMillis());

					TimedEntry tm;
					NotificationDao dbNt;
					tm = RechargeQueries.findNotification(newEntry.getId());
					if (tm == null) {
						dbNt = new NotificationDao();
						dbNt.open();
						dbNt.insert(newEntry);
						dbNt.close();
					} else {
						dbNt = new NotificationDao();
						dbNt.open();
						dbNt.update(newEntry);
						dbNt.close();
					}
				}
		}
	}
}
