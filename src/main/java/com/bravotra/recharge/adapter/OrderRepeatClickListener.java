/*
 * Forwards a tap on an order row's repeat button to the adapter's onRepeatClick, passing the row
 * position captured when the listener was created.
 */
package com.bravotra.recharge.adapter;

import android.view.View;

final class OrderRepeatClickListener implements View.OnClickListener {
	
	private final int position;
	final OrderSummaryAdapter adapter;
	
	OrderRepeatClickListener(OrderSummaryAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		adapter.onRepeatClick(position);
	}

}
