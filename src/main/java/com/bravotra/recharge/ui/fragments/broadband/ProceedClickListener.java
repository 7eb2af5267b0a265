/*
 * On click, hides the data fragment's behind view after a delay if a plan result is awaited, then
 * opens the operator list.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.view.View;

final class ProceedClickListener implements View.OnClickListener {
	final DataRechargeFragment fragment;

	ProceedClickListener(DataRechargeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		if (fragment.awaitingPlanResult) {
			fragment.hideBehindViewDelayed();
		}
		fragment.openOperatorsList();
	}
}
