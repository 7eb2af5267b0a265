/*
 * Resets the data recharge form by emptying the number and amount inputs and selecting prepaid.
 */
package com.bravotra.recharge.ui.fragments.broadband;

final class ClearFieldsRunnable
		implements Runnable
{
	final DataRechargeFragment fragment;

	ClearFieldsRunnable(DataRechargeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run()
	{
		fragment.numberInput.setText("");
		fragment.prepaidButton.setChecked(true);
		fragment.amountInput.setText("");
	}
}
