package com.bravotra.recharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.model.CacheRecord;

import java.util.List;

/**
 * Adapter of the saved favourites (CacheRecord rows) in fav_item rows: the favourite's name, its
 * operator name, its amount and an icon by recharge type (1 mobile, 2 DTH, 3 data, 4 broadband).
 * Subclasses hook onItemClick to act on one row.
 */
public abstract class BaseListAdapter extends BaseAdapter {
	private List<CacheRecord> items;
	protected final Context context;

	@SuppressWarnings("unchecked")
	public BaseListAdapter(List items, Context context) {
		this.items = items;
		this.context = context;
	}

	/** Called for the row at position; subclasses open their editor for it. */
	protected void onItemClick(int position) {
	}

	/** Replaces the rows and redraws the list. */
	@SuppressWarnings("unchecked")
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_item, null);
		CacheRecord record = items.get(position);
		((TextView) convertView.findViewById(R.id.item_name)).setText(record.getTitle());
		((TextView) convertView.findViewById(R.id.item_amount)).setText(String.valueOf(record.getAmount()));
		((TextView) convertView.findViewById(R.id.item_operator)).setText(record.getOperatorName() != null ? record.getOperatorName().toUpperCase() : "");
		ImageView icon = (ImageView) convertView.findViewById(R.id.fav_icon);
		switch (record.getRechargeType()) {
		case 1:
			icon.setImageResource(R.drawable.mobile_drawer_selector);
			break;
		case 2:
			icon.setImageResource(R.drawable.dth_drawer_selector);
			break;
		case 3:
			icon.setImageResource(R.drawable.data_drawer_selector);
			break;
		case 4:
			icon.setImageResource(R.drawable.broadband_drawer_selector);
			break;
		}
		return convertView;
	}
}
