/*
 * Fills the data fragment's form. An empty text redraws the current operator and circle, and any
 * other text goes into the number input.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.text.TextUtils;

final class SetFieldsRunnable
		implements Runnable
{
	final DataRechargeFragment fragment;

	private final String amountText;

	private final int amountValue;

	SetFieldsRunnable(DataRechargeFragment fragment,
				  String amountText, int amountValue) {
		this.fragment = fragment;
		this.amountText = amountText;
		this.amountValue = amountValue;
	}

	@Override
	public final void run() {
		if (TextUtils.isEmpty(amountText)) {
			fragment.showOperatorOrCircle(fragment.operator,
					fragment.circle);
		} else {
			fragment.numberInput.setText(TextUtils.isEmpty(amountText) ?
					"" : amountText);
		}
		// Only a positive amount is shown; for example, 0 clears the amount input instead of
		// showing "0".
		if (amountValue > 0) {
			fragment.amountInput.setText((new StringBuilder()).append(
					amountValue).toString());
		} else {
			fragment.amountInput.setText("");
		}
	}
}
