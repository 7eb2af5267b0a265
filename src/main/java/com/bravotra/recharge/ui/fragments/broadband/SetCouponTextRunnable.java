/*
 * Sets the data fragment's amount input to plain text when postpaid is checked and to the spanned
 * text otherwise.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.text.InputFilter;
import android.text.SpannableString;

final class SetCouponTextRunnable
		implements Runnable
{
	final DataRechargeFragment fragment;

	private final SpannableString spannedText;

	private final String text;

	SetCouponTextRunnable(DataRechargeFragment fragment,
			String text, SpannableString spannedText) {
		this.fragment = fragment;
		this.text = text;
		this.spannedText = spannedText;
	}

	@Override
	public final void run() {
		// Filters are removed first so that no length or amount filter can reject or trim the text
		// set below.
		fragment.amountInput
				.setFilters(new InputFilter[0]);
		if (fragment.postpaidButton.isChecked()) {
			fragment.amountInput.setText(text);
		} else {
			fragment.amountInput.setText(spannedText);
		}
	}
}
