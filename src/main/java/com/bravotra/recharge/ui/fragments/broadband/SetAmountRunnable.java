/*
 * Writes a chosen plan's amount into the DTH amount field. The text change runs the fragment's
 * afterTextChanged, which updates the coupon fragment.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import com.bravotra.recharge.model.PlanCategoryResponse;

final class SetAmountRunnable
		implements Runnable
{
	final DthRechargeFragment fragment;

	private final PlanCategoryResponse.PlanCategory.Plan planItem;

	SetAmountRunnable(DthRechargeFragment fragment,
			PlanCategoryResponse.PlanCategory.Plan plan) {
		this.fragment = fragment;
		planItem = plan;
	}

	@Override
	public final void run()
	{
		fragment.amountField.setText((new StringBuilder()).append(
				planItem.getAmount()).toString());
	}
}
