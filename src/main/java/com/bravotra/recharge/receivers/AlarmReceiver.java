package com.bravotra.recharge.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.bravotra.recharge.R;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.CacheRecord;
import com.bravotra.recharge.model.NotificationPayload;
import com.bravotra.recharge.model.NotificationPayload.NotificationContent.NotificationButton;
import com.bravotra.recharge.ui.activity.ParseDeepLinkActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Broadcast receiver class for handling scheduled alarms.
 */
public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Builds the reminder JSON for a saved favorite. getRechargeType() picks the wording. For 1 and 3,
	 * getNumberType() chooses recharge text (0) or bill text (1). 4 gives broadband bill text and 2
	 * gives DTH bill text. Any other value leaves desc and longDesc unset. If building fails, it
	 * returns "".
	 */
	private static String buildNotificationJson(CacheRecord record) {
		String message = "";
		JSONObject rootNode = new JSONObject();
		JSONObject dataNode = new JSONObject();

		try {
			// Every branch, including an unmatched recharge type, still gets this title and the
			// action below.
			dataNode.put("title", "SampleApp");

			if (record.getRechargeType() == 1) {
				if (record.getNumberType() == 0) {
					dataNode.put(
							"desc",
							"Knock knock! This is a reminder for you to recharge your "
									+ record.getOperatorName() + " mobile "
									+ record.getMobileNo() + ".");
					dataNode.put(
							"longDesc",
							"Knock knock! This is a reminder for you to recharge your "
									+ record.getOperatorName() + " mobile "
									+ record.getMobileNo() + ".");
				} else if (record.getNumberType() == 1) {
					dataNode.put(
							"desc",
							"Knock knock! This is a reminder for you to pay bill of your "
									+ record.getOperatorName() + " mobile "
									+ record.getMobileNo() + " .");
					dataNode.put(
							"longDesc",
							"Knock knock! This is a reminder for you to pay bill of your "
									+ record.getOperatorName() + " mobile "
									+ record.getMobileNo() + " .");
				}
			} else if (record.getRechargeType() == 3) {
				if (record.getNumberType() == 0) {
					dataNode.put(
							"desc",
							"Knock knock! This is a reminder for you to recharge your "
									+ record.getOperatorName()
									+ " "
									+ record.getMobileNo() + ".");
					dataNode.put(
							"longDesc",
							"Knock knock! This is a reminder for you to recharge your "
									+ record.getOperatorName()
									+ " "
									+ record.getMobileNo() + ".");
				} else if (record.getNumberType() == 1) {
					dataNode.put(
							"longDesc",
							"Knock knock! This is a reminder for you to pay bill of your "
									+ record.getOperatorName()
									+ " "
									+ record.getMobileNo() + " .");
					dataNode.put(
							"desc",
							"Knock knock! This is a reminder for you to pay bill of your "
									+ record.getOperatorName()
									+ " "
									+ record.getMobileNo() + " .");
				}
			} else if (record.getRechargeType() == 4) {
				dataNode.put(
						"desc",
						"Knock knock! This is a reminder for you to pay bill of your "
								+ record.getOperatorName() + " broadband "
								+ record.getMobileNo() + ".");
				dataNode.put(
						"longDesc",
						"Knock knock! This is a reminder for you to pay bill of your "
								+ record.getOperatorName() + " broadband "
								+ record.getMobileNo() + ".");
			} else if (record.getRechargeType() == 2) {
				dataNode.put(
						"desc",
						"Knock knock! This is a reminder for you to pay bill of your "
								+ record.getOperatorName() + " DTH "
								+ record.getMobileNo() + ".");
				dataNode.put(
						"longDesc",
						"Knock knock! This is a reminder for you to pay bill of your "
								+ record.getOperatorName() + " DTH "
								+ record.getMobileNo() + ".");
			}
			dataNode.put("action", "onepay://recharge?mobile=" + record.getMobileNo()
					+ "&operator=" + record.getOperatorCode() + "&circle="
					+ record.getCircleCode() + "&amount=" + record.getAmount()
					+ "&rechargeType=" + record.getRechargeType() + "&stdCode="
					+ record.getStdCode() + "&accountNumber="
					+ record.getCanumber() + "&numberType=" + record.getNumberType());
			rootNode.put("data", dataNode);
			message = rootNode.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return message;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		String TAG = "WePays";

		// The alarm's record serves only as a key: the favorite is read again by mobile number and
		// amount. If the favorite was deleted after scheduling, the lookup yields null and nothing
		// is shown or saved.
		CacheRecord cr = (CacheRecord) intent.getExtras().getSerializable(
				"VALUE");
		CacheRecord record = null;
		if (cr != null) {
			record = RechargeQueries.findFavorite(
					cr.getMobileNo(), cr.getAmount());
		}

		if (record != null) {
			String jsonMessage = buildNotificationJson(record);

			Gson gson = new Gson();
			NotificationPayload payload = gson.fromJson(jsonMessage,
					NotificationPayload.class);

			List<NotificationButton> buttons = null;
			Resources res = context.getResources();

			if (payload.getData() != null) {
				// buildNotificationJson never writes "buttons", so for these reminders this stays
				// null and the action loop below adds nothing.
				buttons = payload.getData().getButtons();
			}

			Bitmap bigIcon = BitmapFactory.decodeResource(res,R.drawable.ic_launcher);
			// The title is always "SampleApp", and the long description serves as ticker,
			// collapsed text and big text alike.
			String bigContent = payload.getData().getLongDesc();
			String contentTitle = payload.getData().getTitle();
			String summaryText = payload.getData().getLongDesc();

			Intent notificationIntent = new Intent(context,ParseDeepLinkActivity.class);
			// Uri.parse does not validate its input, so the action string becomes the intent data
			// exactly as built.
			Uri uri = Uri.parse(payload.getData().getAction());
			notificationIntent.setData(uri);
			notificationIntent.setAction(Intent.ACTION_VIEW);

			// Lollipop and later get the status-bar icon drawable, and older versions get the
			// launcher icon. DEFAULT_ALL turns on the default sound, vibration and lights.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setAutoCancel(true).setSmallIcon(
							(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.drawable.ic_stat_noti_icon
											: R.drawable.ic_launcher)
					.setContentTitle(contentTitle).setContentText(summaryText).setDefaults(Notification.DEFAULT_ALL).setPriority(NotificationCompat.PRIORITY_HIGH).setLargeIcon(bigIcon)
					.setTicker(bigContent);

			String timestamp = String.valueOf(new Date().getTime());
			// The badge number is the last five digits of the current epoch milliseconds, so it
			// lies between 0 and 99999. For example, a time string ending in 04217 gives 4217,
			// because Integer.valueOf drops the leading zero. The tap PendingIntent uses request
			// code 0 with FLAG_UPDATE_CURRENT.
			builder = builder.setNumber(
					Integer.valueOf(timestamp.substring(timestamp.length() - 5)))
					.setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent,
									PendingIntent.FLAG_UPDATE_CURRENT))
					.setStyle(new NotificationCompat.BigTextStyle().bigText(summaryText).setBigContentTitle(contentTitle))
					.setShowWhen(true);

			NotificationButton btn;
			if (buttons != null) {
				if (buttons != null) {
					Iterator<NotificationButton> iterator = buttons.iterator();
					while (iterator.hasNext()) {
						btn = iterator.next();
						// Each button gets its own intent to ParseDeepLinkActivity, with the
						// button's action URI as data, wrapped in a PendingIntent with request
						// code 0.
						Intent intentAction = new Intent(context,
								ParseDeepLinkActivity.class);
						intentAction.setData(Uri.parse(btn.getAction()));
						notificationIntent.setAction(Intent.ACTION_VIEW);
						builder.addAction(0, btn.getTitle(), PendingIntent.getActivity(
										context, 0, intentAction,
										PendingIntent.FLAG_UPDATE_CURRENT));
					}
				}
			}

			Notification notification = builder.build();
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
			// A fixed tag "WePays" with id 0 (the one ParseDeepLinkActivity cancels) means each reminder replaces one still shown instead of
			// stacking.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
				mNotificationManager.notify(TAG, 0, notification);
			} else {
				mNotificationManager.notify(TAG.hashCode(), notification);
			}

			// getRemindAssignDate() must match d-MMM-yyyy. A parse failure lands in the catch and the favorite
			// is not saved.
			Calendar cal = Calendar.getInstance();
			// The pattern uses the default locale for month abbreviations, so the stored date must
			// use that locale's short month names.
			SimpleDateFormat dateFormat = new SimpleDateFormat("d-MMM-yyyy");
			try {
				// Any reminder type other than 0 maps to 1, so a stored 2 or -1 is saved back as
				// 1.
				int type = (record.getReminderType() == 0) ? 0 : 1;
				Date date = dateFormat.parse(record.getRemindAssignDate());
				cal.setTimeInMillis(date.getTime());

				// Move the reminder date forward until it lies in the future
				while (cal.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
					// A getReminderType() of 0 steps one week and any other value 30 days, so the loop always ends.
					if (record.getReminderType() == 0) {
						// Adding one WEEK_OF_MONTH moves the date seven days. For example, with
						// weekly reminders a date ten days ago steps to three days ago, then to
						// four days ahead, and the loop stops there.
						cal.add(Calendar.WEEK_OF_MONTH, 1);
						type = 0;
					} else {
						type = 1;
						// The step is a fixed 30 days rather than one calendar month, so the day
						// of the month shifts over successive reminders.
						cal.add(Calendar.DATE, 30);
					}
				}

				// The new date goes to reference, while parsing reads note. If the parsed date is
				// already in the future, the loop never runs and count4 keeps its repeat type.
				record.setRemindMeDate(dateFormat.format(cal.getTime()));
				record.setReminderType(type);
				// Saves the whole favorite with the new remind date and type, and runs only when
				// the date parsed.
				RechargeQueries.saveFavorite(record);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
