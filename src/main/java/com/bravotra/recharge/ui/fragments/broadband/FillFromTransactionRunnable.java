/*
 * Refills the data recharge form from a past recharge record. It rebuilds the fragment's operator
 * and circle from the record, then writes the number, the amount and the prepaid or postpaid
 * choice.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import com.bravotra.recharge.model.RechargeRecord;
import com.bravotra.recharge.model.SavedCount;
import com.bravotra.recharge.model.SavedLabel;

final class FillFromTransactionRunnable
		implements Runnable
{
	final DataRechargeFragment fragment;

	private final RechargeRecord record;

	FillFromTransactionRunnable(DataRechargeFragment fragment,
			RechargeRecord record) {
		this.fragment = fragment;
		this.record = record;
	}

	@Override
	public final void run()
	{
		fragment.operator = new SavedCount();
		fragment.operator.setOperatorName(record.getOperatorName());
		fragment.operator.setOperatorCode(record.getOperator());
		fragment.circle = new SavedLabel();
		fragment.circle.setCircleCode(record.getCircle());
		fragment.circle.setCircleName(record.getCircleFullDesc());
		fragment.numberInput.setText(record.getDisplayNumber());
		fragment.amountInput.setText((new StringBuilder()).append(
				record.getAmount()).toString());
		// Number type 0 checks prepaid and 1 checks postpaid; any other value leaves the current
		// choice unchanged.
		if (record.getNumberType() == 0) {
			fragment.prepaidButton
					.setChecked(true);
		} else if (record.getNumberType() == 1) {
			fragment.postpaidButton
					.setChecked(true);
		}
	}
}
