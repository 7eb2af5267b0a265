/*
 * Deferred step that applies an operator pick to a MobileRechargeFragment. It first calls
 * applyOperatorDisplay. If the fragment was waiting to show plans, it then clears that flag and
 * opens plans only when both the operator and the result are non-null, so the flag is cleared even
 * when no plans open.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import com.bravotra.recharge.model.SavedCount;
import com.bravotra.recharge.model.SavedLabel;

final class PostSelectionTask implements Runnable {
	final MobileRechargeFragment planSelectionFragment;
	private final SavedCount operator;
	private final SavedLabel operatorResult;

	PostSelectionTask(final MobileRechargeFragment fragment, final SavedCount operator,
			final SavedLabel operatorResult) {
		this.planSelectionFragment = fragment;
		this.operator = operator;
		this.operatorResult = operatorResult;

	}

	@Override
	public void run() {
		planSelectionFragment.applyOperatorDisplay(operator, operatorResult);
		if(planSelectionFragment.awaitingPlanSelection) {
			planSelectionFragment.awaitingPlanSelection = false;
			if(null != operator && null != operatorResult) {
				planSelectionFragment.initViews();
			}

		}
		
	}
}
