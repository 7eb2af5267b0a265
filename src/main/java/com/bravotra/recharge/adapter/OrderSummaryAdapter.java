/*
 * Binds RechargeRecord entries to order_summery_item rows: amount, number, operator with plan type
 * and circle, order id, status, creation date and a repeat or retry button. Views are cached in an
 * OrderSummaryViewHolder set as each row's tag. The status code picks the colors and the button: 0
 * shows a retry button, 1 a repeat button, and 2 and 3 show processing and hide the button.
 * hideRepeat also hides it for 0 and 1. Taps reach onRepeatClick through an
 * OrderRepeatClickListener; onRepeatClick is empty here and, being protected, can be overridden by
 * a subclass.
 */
package com.bravotra.recharge.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.model.RechargeRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderSummaryAdapter extends BaseAdapter {

	private List<RechargeRecord> orderList;
	private Context context;
	private OrderSummaryViewHolder holder;
	/**
	 * Display format: day, short month name and 24-hour time; the row uppercases the formatted
	 * result.
	 */
	private SimpleDateFormat dateFormat1;
	/**
	 * Parses createdAt strings stored in year-month-day hour:minute:second form.
	 */
	private SimpleDateFormat dateFormat2;
	private boolean hideRepeat;

	public OrderSummaryAdapter(List<RechargeRecord> orderList, Context context, boolean hideRepeat) {
		this.orderList = orderList;
		this.context = context;
		this.hideRepeat = hideRepeat;
		dateFormat1 = new SimpleDateFormat("d MMM, HH:mm");
		dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public int getCount() {
		return orderList != null ? orderList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return orderList != null ? orderList.get(position) : null;
	}
	
	private SpannableString styleOperator(String operator, String circle) {
		// Joins operator and circle with one space, so the circle starts at operator.length() + 1.
		// For example, operator "Op Prepaid" and circle "North" give "Op Prepaid North", with the
		// dark grey style on indices 0 to 10 and the circle style on 11 to 16.
		String operatorText = operator + " "+ (TextUtils.isEmpty(circle)?"":circle);
		SpannableString spannableString = new SpannableString(operatorText);
		TextAppearanceSpan labelStyle = new TextAppearanceSpan(context, R.style.operator_style_dark_grey );
		spannableString.setSpan(labelStyle, 0, operator.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		if(!TextUtils.isEmpty(circle)){
			TextAppearanceSpan value = new TextAppearanceSpan(context, R.style.circle_style);
			spannableString.setSpan(value, operatorText.indexOf(circle), operatorText.indexOf(circle) + circle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
		}
		return spannableString;
	}
	
	private static void setMobileText(int rechargeType, TextView txtView, String mobileNumber) {
		
		// An empty or null number leaves the TextView untouched, so a recycled row keeps its
		// earlier number. Recharge types 1 and 3 get the "+91 " prefix, and other types show the
		// number alone.
		if(!TextUtils.isEmpty(mobileNumber)){
			String prefix = "";
			
			if(rechargeType == 1 || rechargeType == 3){
				prefix = "+91 ";
			}
			txtView.setText(prefix+mobileNumber);
		}
		
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RechargeRecord item;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.order_summery_item, null);
			holder = new OrderSummaryViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (OrderSummaryViewHolder) convertView.getTag();
		}

		item = orderList.get(position);
		holder.amountView.setText("Rs " + item.getAmount());
		
		int rechargeType = item.getRechargeType();
		setMobileText(rechargeType,holder.mobileView,item.getDisplayNumber());
		String planType = "";

		// A plan type is only added for recharge types 1 and 3: number type 0 gives Prepaid and 1
		// gives Postpaid. In every other case an empty string is appended after a space.
		if (item.getRechargeType() == 3 || item.getRechargeType() == 1) {
			if (item.getNumberType() == 0) {
				planType = "Prepaid";
			} else if (item.getNumberType() == 1) {
				planType = "Postpaid";
			}
		}
		holder.operatorView.setText(styleOperator(item.getOperatorName() + " " + planType , (TextUtils.isEmpty(item.getCircleFullDesc())?"":item.getCircleFullDesc())));
		if (item.getTransactionId() != null) {
			holder.orderNumberView.setText(styleLabel("ORDER ID:", item.getTransactionId()));
		} else {
			holder.orderNumberView.setText("");
		}

		// Status values other than 0 to 3 match no branch and leave the recycled row's status
		// text, colors and button as they were.
		if (item.getStatus() == 0) {
			holder.statusView.setText(context.getString(R.string.order_summery_failure));
			holder.statusView.setTextColor(context.getResources().getColor(R.color.failure_color));
			holder.amountView.setBackgroundResource(R.drawable.circle_shape_failure);
			holder.repeatButton.setText(context.getString(R.string.order_summery_retry));
			holder.repeatButton.setBackgroundResource(R.drawable.redeem_selector_red);
			holder.repeatButton.setTextColor(context.getResources().getColor(R.color.failure_color));
			if (hideRepeat) {
				holder.repeatButton.setVisibility(View.GONE);
			} else {
				holder.repeatButton.setVisibility(View.VISIBLE);
			}
		} else if (item.getStatus() == 1) {
			holder.statusView.setText(context.getString(R.string.order_summery_success));
			holder.statusView.setTextColor(context.getResources().getColor(R.color.action_bar_color));
			holder.amountView.setBackgroundResource(R.drawable.circle_shape);
			holder.repeatButton.setText(context.getString(R.string.order_summery_repeat));
			holder.repeatButton.setBackgroundResource(R.drawable.redeem_selector);
			holder.repeatButton.setTextColor(context.getResources().getColor(R.color.action_bar_color));
			if (hideRepeat) {
				holder.repeatButton.setVisibility(View.GONE);
			} else {
				holder.repeatButton.setVisibility(View.VISIBLE);
			}
		} else if (item.getStatus() == 2 || item.getStatus() == 3) {
			holder.statusView.setText(context.getString(R.string.processing));
			holder.statusView.setTextColor(context.getResources().getColor(R.color.pending_color));
			holder.amountView.setBackgroundResource(R.drawable.circle_shape_pending);
			holder.repeatButton.setVisibility(View.GONE);
		}

		// A createdAt string that does not match the parse pattern throws ParseException, which is
		// printed and leaves the date view unchanged.
		try {
			Date date = dateFormat2.parse(item.getCreatedAt());
			holder.dateView.setText(dateFormat1.format(date).toUpperCase());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// A new listener is set on each bind, so a recycled button reports the position it now
		// shows rather than the one it was first bound to.
		holder.repeatButton.setOnClickListener(new OrderRepeatClickListener(this,position));

		return convertView;
	}
	
	/**
	 * Hook for repeat or retry taps, called with the row position; it has no body here.
	 */
	protected void onRepeatClick(int position) {
	}

	public final class OrderSummaryViewHolder {
		public TextView amountView;
		public TextView mobileView;
		public TextView operatorView;
		public TextView orderNumberView;
		public TextView dateView;
		public TextView repeatButton;
		public TextView statusView;

		public OrderSummaryViewHolder(View itemView) {
			amountView = (TextView) itemView.findViewById(R.id.item_amount);
			mobileView = (TextView) itemView.findViewById(R.id.item_mobile_no);
			operatorView = (TextView) itemView.findViewById(R.id.item_operator);
			orderNumberView = (TextView) itemView.findViewById(R.id.item_order_number);
			dateView = (TextView) itemView.findViewById(R.id.item_date);
			repeatButton = (TextView) itemView.findViewById(R.id.item_btn_repeat);
			statusView = (TextView) itemView.findViewById(R.id.item_status);
		}
	}

	/**
	 * Builds "label value" with the label in str1_style and the value in str2_style, finding the
	 * value's range with indexOf. For example, "ORDER ID:" and "42" style indices 0 to 9 and 10 to
	 * 12.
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

}
