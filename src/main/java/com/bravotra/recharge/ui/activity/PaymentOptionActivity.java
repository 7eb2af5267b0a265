/*
 * Shows a fixed list of four payment methods, from saved cards to net banking, as rows of the
 * shared list_item layout with their toolbar hidden. Row taps go to an OptionClickListener built
 * with this activity.
 */
package com.bravotra.recharge.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.ui.base.BaseActionBarActivity;

public class PaymentOptionActivity extends BaseActionBarActivity {

	/**
	 * Adapter that fills each row's title with the option text and hides the row's toolbar view.
	 */
	final class PaymentOptionAdapter extends ArrayAdapter<String> {
		public PaymentOptionAdapter(Context context) {
			super(context, R.layout.list_item);
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled: a new row is inflated only when convertView is null, but title
			// and toolbar are set again on every call.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.list_item,
						null);
			((TextView) convertView.findViewById(R.id.title))
					.setText(getItem(position));
			View toolbarView = convertView.findViewById(R.id.toolbar);
			((LinearLayout.LayoutParams) toolbarView.getLayoutParams()).bottomMargin = -50;
			toolbarView.setVisibility(View.GONE);
			return convertView;
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_option);
		ListView listView = (ListView) findViewById(R.id.udiniList);
		ArrayAdapter<String> adapter = new PaymentOptionAdapter(this);
		adapter.add("SAVED CARDS");
		adapter.add("CREDIT CARDS");
		adapter.add("DEBIT CARDS");
		adapter.add("NET BANKING");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OptionClickListener(this));
	}
}
