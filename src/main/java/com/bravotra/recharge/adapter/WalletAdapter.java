/*
 * Binds wallet TransactionItem entries to onepay_money_item rows showing amount, description, date
 * and up to four optional labelled lines. Views are cached in a WalletViewHolder set as each row's
 * tag. Each bind first hides the optional lines, then shows only those whose value is present,
 * formats createdAt, and lets the amount's sign choose between a credit and a debit layout.
 * styleLabel gives the labelled lines two text styles, and relativeTime turns a millisecond
 * timestamp into a span relative to now.
 */
package com.bravotra.recharge.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.model.TransactionHistoryResponse.TransactionItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class WalletAdapter extends BaseAdapter {
	
	private List<TransactionItem> walletList;
	private Context context;
	private WalletViewHolder holder;
	/**
	 * Display format: day, short month name and 24-hour time, uppercased when shown; dateFormat2
	 * parses the stored year-month-day hour:minute:second form.
	 */
	private SimpleDateFormat dateFormat1;
	private SimpleDateFormat dateFormat2;
	public WalletAdapter(List<TransactionItem> walletList, Context context) {
		this.walletList = walletList;
		this.context = context;
		dateFormat1 = new SimpleDateFormat("d MMM, HH:mm");
		dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public int getCount() {
		return walletList != null ? walletList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return walletList != null && walletList.get(position) != null ? walletList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransactionItem item;

		if (convertView == null) {
			holder = new WalletViewHolder();

			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.onepay_money_item, null);

			holder.amountView = (TextView) convertView.findViewById(R.id.wallet_amount);
			holder.descriptionView = (TextView) convertView.findViewById(R.id.wallet_desc);
			holder.dateView = (TextView) convertView.findViewById(R.id.wallet_date);
			holder.txnTypeView = (TextView) convertView.findViewById(R.id.wallet_txn_type);
			holder.txnIdView = (TextView) convertView.findViewById(R.id.wallet_txn_id);
			holder.orderIdView = (TextView) convertView.findViewById(R.id.wallet_order_id);
			holder.voucherView = (TextView) convertView.findViewById(R.id.wallet_voucher_used);
			convertView.setTag(holder);
		} else {
			holder = (WalletViewHolder) convertView.getTag();
		}

		item = walletList.get(position);

		// Hiding all optional lines first keeps a recycled row from showing a previous item's
		// order id, voucher, transaction id or message.
		holder.txnTypeView.setVisibility(View.GONE);
		holder.txnIdView.setVisibility(View.GONE);
		holder.orderIdView.setVisibility(View.GONE);
		holder.voucherView.setVisibility(View.GONE);

		// A null item leaves the optional lines hidden, and the amount, description and date keep
		// what the recycled row had before.
		if (item != null) {

			if (item.getTransactionId() != null) {
				holder.orderIdView.setVisibility(View.VISIBLE);
				holder.orderIdView.setText(styleLabel("ORDER ID:", item.getTransactionId()));
			}
			if (item.getVoucherCode() != null) {
				holder.voucherView.setVisibility(View.VISIBLE);
				holder.voucherView.setText(styleLabel("VOUCHER USED:", item.getVoucherCode()));
			}

			if (item.getOpMoneyId() != null) {
				holder.txnIdView.setVisibility(View.VISIBLE);
				holder.txnIdView.setText(styleLabel("OP MONEY TRXN ID:", item.getOpMoneyId()));
			}
			if (item.getDisplayMessage() != null) {
				holder.txnTypeView.setVisibility(View.VISIBLE);
				holder.txnTypeView.setText(item.getDisplayMessage());
			}

			// Cleared before parsing, so a missing createdAt shows an empty date.
			holder.dateView.setText("");
			try {
				if (item.getCreatedAt() != null) {
					// An unparseable timestamp is logged and leaves the date view empty.
					Date date = dateFormat2.parse(item.getCreatedAt());
					holder.dateView.setText(dateFormat1.format(date).toUpperCase());
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Positive amounts are credits shown with "+Rs ". Zero and negative amounts take the
			// debit layout with the absolute value, so -150 shows "-Rs " followed by 150, and 0
			// also goes through this branch. The debit branch forces the type line to "Transaction
			// Successful" and moves the display message into the description.
			if (item.getAmount() > 0) {
				holder.descriptionView.setText("Added to OnePay Money");
				holder.amountView.setText("+Rs " + item.getAmount());
			} else {
				holder.txnTypeView.setVisibility(View.VISIBLE);
				holder.txnTypeView.setText("Transaction Successful");
				holder.descriptionView.setText(item.getDisplayMessage());
				holder.amountView.setText("-Rs " + Math.abs(item.getAmount()));
			}
		}
		return convertView;
	}

	public final class WalletViewHolder {
		public TextView amountView;
		public TextView descriptionView;
		public TextView dateView;
		public TextView txnTypeView;
		public TextView txnIdView;
		public TextView orderIdView;
		public TextView voucherView;
	}

	/**
	 * Joins label and value with a space and styles each part. For example, "VOUCHER USED:" (13
	 * characters) and "ABC" style indices 0 to 13 for the label and 14 to 17 for the value.
	 */
	private SpannableString styleLabel(String label, String labelValue) {

		String orderId = label + " " + labelValue;

		SpannableString spannableString = new SpannableString(orderId);
		TextAppearanceSpan labelStyle = new TextAppearanceSpan(context, R.style.str1_style);
		spannableString.setSpan(labelStyle, 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextAppearanceSpan value = new TextAppearanceSpan(context, R.style.str2_style);
		spannableString.setSpan(value, orderId.indexOf(labelValue), orderId.indexOf(labelValue) + labelValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spannableString;
	}

	/**
	 * Reads the argument as epoch milliseconds and asks DateUtils for a span relative to the
	 * current time at one-second resolution. Any exception is printed and gives an empty string.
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
}
