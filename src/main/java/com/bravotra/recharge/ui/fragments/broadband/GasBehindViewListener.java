/*
 * Touch listener for the gas form's behind layer. Each touch asks the parent
 * RechargeDetailFragment to collapse its panel and is consumed.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.view.MotionEvent;
import android.view.View;

import com.bravotra.recharge.ui.fragments.RechargeDetailFragment;

final class GasBehindViewListener implements View.OnTouchListener {
	final GasRechargeFragment listener;

	GasBehindViewListener(final GasRechargeFragment listener) {
		this.listener = listener;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Requires the gas fragment to sit inside a RechargeDetailFragment; any other parent makes
		// this cast throw.
		final RechargeDetailFragment parentFragment = (RechargeDetailFragment)listener.getParentFragment();
		parentFragment.collapsePanel();
		return true;
	}
}
