/*
 * Displays the given operator and circle label on the data fragment.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import com.bravotra.recharge.model.SavedCount;
import com.bravotra.recharge.model.SavedLabel;

final class UpdateFormRunnable2
		implements Runnable
{
	final DataRechargeFragment fragment;
	private final SavedCount operator;
	private final SavedLabel plan;

	UpdateFormRunnable2(DataRechargeFragment fragment, SavedCount operator,
			SavedLabel savedLabel) {
		this.fragment = fragment;
		this.operator = operator;
		plan = savedLabel;
	}

	@Override
	public final void run()
	{
		fragment.showOperatorOrCircle(operator, plan);
		// While a plan result is awaited, hides the behind view and opens the plans screen, but
		// only once both the operator and the label are present.
		if (fragment.awaitingPlanResult) {
			fragment.hideBehindViewDelayed();
			if (operator != null && plan != null) {
				fragment.initViews();
			}
		}
	}
}
