/*
 * Shows saved recharge entries as list rows, each with the amount, the mobile number, an icon
 * chosen by recharge type and the operator name looked up by operator code. getView reuses
 * recycled rows through a view holder kept in each row's tag. The adapter's holder field is
 * overwritten on every call, so it only refers to the row currently being bound.
 */
package com.bravotra.recharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.RechargeEntry;
import com.bravotra.recharge.model.SavedCount;

import java.util.List;

public final class FavoriteAdapter extends BaseAdapter{
	
	private List<RechargeEntry> items;
	private FavoriteViewHolder holder;
	private Context context;
	
	public final class FavoriteViewHolder {
        public TextView amount;

        public ImageView icon;

        public TextView name;

        public TextView operator;
    }
	
	/**
	 * The list is stored as given, not copied, and rows are inflated from the parent's context
	 * rather than this stored one.
	 */
	public FavoriteAdapter(List<RechargeEntry> list, Context context2){
		this.items = list;	
		this.context = context2;
	}

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// Returns null for every position; getView reads entries directly from the list instead.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}
	
	private static void doNothing(){
		
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			this.holder = new FavoriteViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_item,null);
			this.holder.amount = ((TextView) convertView.findViewById(R.id.item_amount));
			this.holder.name = ((TextView) convertView.findViewById(R.id.item_name));
			this.holder.operator = ((TextView) convertView.findViewById(R.id.item_operator));
			// The label is made visible only when a row is first inflated, and recycled rows keep
			// that state.
			convertView.findViewById(R.id.item_label).setVisibility(View.VISIBLE);
			this.holder.icon = (ImageView) convertView.findViewById(R.id.fav_icon);
			convertView.setTag(this.holder);
		} else {
			this.holder = (FavoriteViewHolder) convertView.getTag();
		}
		RechargeEntry productEntry = items.get(position);
		this.holder.amount.setText(new StringBuilder(String.valueOf(productEntry.getAmount())).toString());
		this.holder.name.setText(productEntry.getMobileNo());
		int type = productEntry.getRechargeType();
		setTypeIcon(holder.icon, type);
		// When the lookup by category finds nothing, or its detail is null, the operator text is
		// left empty.
		SavedCount saved = RechargeQueries.findOperatorByCode(productEntry.getOperatorCode());
		// Clearing the text first keeps a recycled row from showing the previous entry's operator
		// when the lookup gives no name.
		this.holder.operator.setText("");
		if(saved!=null){
			if(saved.getOperatorName()!=null){
				this.holder.operator.setText(saved.getOperatorName().toUpperCase());
			}
		}
		
		
		return convertView;
	}
	
	/**
	 * Maps type 1 to the mobile selector, 2 to DTH, 3 to data and 4 to broadband. Any other value
	 * leaves the image as it was, which on a recycled row is the previous entry's icon.
	 */
	private static void setTypeIcon(ImageView imageView, int type){
		switch(type){
		case 1:
			imageView.setImageResource(R.drawable.mobile_drawer_selector);
			break;

		case 3:
			imageView.setImageResource(R.drawable.data_drawer_selector);
			break;
			
		case 2:
			imageView.setImageResource(R.drawable.dth_drawer_selector);
			break;
			
		case 4:
			imageView.setImageResource(R.drawable.broadband_drawer_selector);
			break;
		}
	}
	
}
