/*
 * Forwards a tap on a plan row to the fragment's listener. The tapped position indexes the
 * fragment's plans list, and that plan is passed on together with the fragment's planType.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.bravotra.recharge.model.PlanCategoryResponse.PlanCategory.Plan;

/**
 * 
 * Plan List Item Click Listener
 *
 */
final class PlanItemClickListener implements AdapterView.OnItemClickListener {
	final ViewPlansFragment fragment;

	PlanItemClickListener(ViewPlansFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int i,
			long l) {
		Plan plan = (Plan) fragment.plans.get(i);
		fragment.listener.onPlanSelected(plan, fragment.planType);
	}
}
