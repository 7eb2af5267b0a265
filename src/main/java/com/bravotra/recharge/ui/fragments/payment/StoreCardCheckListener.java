/*
 * Passes each check-box change to CardFragment.setStoreCard, which adds or removes the store_card
 * argument and re-evaluates payment readiness.
 */
package com.bravotra.recharge.ui.fragments.payment;

import android.widget.CompoundButton;

final class StoreCardCheckListener implements CompoundButton.OnCheckedChangeListener{
	
	final CardFragment cardFragment;

	StoreCardCheckListener(CardFragment cardFragment) {
		this.cardFragment = cardFragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		cardFragment.setStoreCard(isChecked);
	}
}
