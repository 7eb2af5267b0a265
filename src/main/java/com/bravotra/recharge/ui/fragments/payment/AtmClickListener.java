/*
 * Forwards a tap on the ATM view to its fragment's payWithBank, which reports debit-card payment
 * parameters.
 */
package com.bravotra.recharge.ui.fragments.payment;

import android.view.View;

final class AtmClickListener implements View.OnClickListener{
	
	final AtmFragment fragment;
	
	AtmClickListener(AtmFragment fragemnt) {
		this.fragment = fragemnt;
	}

	@Override
	public final void onClick(View v) {
	fragment.payWithBank();
		
	}

}
