/*
 * Adapts a JSON array of card entries to list rows inflated from the card_item layout. The array,
 * the inflation context and a response listener are set once through the private constructor.
 * getView inflates a row only when none is recycled and returns it without binding any array data.
 */
package com.bravotra.recharge.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravotra.recharge.R;
import com.bravotra.recharge.ui.base.BaseFragment;

import org.json.JSONArray;
import org.json.JSONException;

public final class CardAdapter extends BaseAdapter{
	
	Context context;
	JSONArray items;
	private final BaseFragment.JsonResponseListener listener;
	
	private CardAdapter(Context context, JSONArray items, BaseFragment.JsonResponseListener listener){
		
		this.context = context;
		this.items = items;
		this.listener = listener;
		
	}
	
	
	// Splits longer text into chunks of the given size separated by spaces
	private static String wrapText(String text, int limit){
		// Null or empty input returns an empty string, never null.
		if(TextUtils.isEmpty(text)){
			return "";
		}
		
		StringBuilder builder = new StringBuilder();
		int textSize = text.length();
		if(text.length()>limit){
			for(int i=0;i<textSize;i+=limit){
				String chunk = text.substring(i,Math.min(textSize, i+limit));
				// Chunks that start before index 12 get one trailing space and later ones get
				// eight. With limit 8, a 20-character text gives 8 characters and a space, 8 more
				// and a space, then the last 4 characters and eight spaces.
				String space = (i<12) ? " " : "        ";
				builder.append(chunk + space);
			}
			return builder.toString();
		}
		
		return text;
		
	}


	@Override
	public final int getCount() {
		return items!=null ? items.length() : 0;
	}


	@Override
	public final Object getItem(int position) {
		Object object = null;
		try {
			object = items.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}


	@Override
	public final long getItemId(int position) {
		return 0;
	}


	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		
		if(view==null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.card_item,null);
		}
		
		return view;
	}

}
