package com.bravotra.recharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bank list of the net-banking "other banks" dialog, over PayU's JSONArray of banks. getItem
 * returns the bank's JSONObject ("code", "title"); each row shows the title.
 */
public final class BankListAdapter extends BaseAdapter {

	private final Context context;
	private final JSONArray banks;

	public BankListAdapter(Context context, JSONArray banks) {
		this.context = context;
		this.banks = banks;
	}

	@Override
	public int getCount() {
		return banks != null ? banks.length() : 0;
	}

	@Override
	public Object getItem(int position) {
		return banks.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		JSONObject bank = banks.optJSONObject(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(bank != null ? bank.optString("title") : "");
		return view;
	}
}
