/*
 * Shows a list of TimedEntry items, each as a message and a time phrase counted back from now.
 * getView inflates notification_item only when there is no recycled row to reuse. It caches the
 * row's two TextViews in a NotificationViewHolder stored as the view's tag, then refills them from
 * the entry at that position. The holder field is overwritten on every getView call and only
 * refers to the row currently being bound.
 */
package com.bravotra.recharge.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.model.TimedEntry;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class NotificationAdapter extends BaseAdapter {

	private List<TimedEntry> notifications;
	private Context context;
	private NotificationViewHolder holder;

	public NotificationAdapter(List<TimedEntry> notificationList, Context context) {
		this.notifications = notificationList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return notifications != null ? notifications.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return notifications != null && notifications.get(position) != null ? notifications.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TimedEntry item;

		if (convertView == null) {
			holder = new NotificationViewHolder();

			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.notification_item, null);

			holder.dateView = (TextView) convertView.findViewById(R.id.notifiaction_date_time);
			holder.messageView = (TextView) convertView.findViewById(R.id.notifiaction_txt_message);
			convertView.setTag(holder);
		} else {
			holder = (NotificationViewHolder) convertView.getTag();
		}

		item = notifications.get(position);
		if (item != null) {
			// A null message, or a timestamp of 0 or less, leaves that TextView with whatever text
			// the recycled row last had.
			if (item.getMessage() != null) {
				holder.messageView.setText(item.getMessage());
			}
			if (item.getTimestamp() > 0) {
				holder.dateView.setText(relativeTime(item.getTimestamp()));
			}
		}
		return convertView;
	}

	/**
	 * Treats the value as milliseconds since the epoch and asks DateUtils for a span relative to
	 * the current time, with one-second minimum resolution. Any exception is printed and yields an
	 * empty string.
	 */
	private static String relativeTime(long unixDate) {
		String result = "";

		try {
			Calendar currentCalendar = Calendar.getInstance();
			currentCalendar.setTimeInMillis(unixDate);
			Date d = currentCalendar.getTime();
			result = DateUtils.getRelativeTimeSpanString(d.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public final class NotificationViewHolder {
		public TextView messageView;
		public TextView dateView;
	}
}
