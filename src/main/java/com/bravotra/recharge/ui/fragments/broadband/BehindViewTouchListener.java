/*
 * Consumes every touch on the DTH fragment's behind view and collapses the parent panel. The
 * parent fragment must be a RechargeDetailFragment, or the cast fails.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.view.MotionEvent;
import android.view.View;

import com.bravotra.recharge.ui.fragments.RechargeDetailFragment;

final class BehindViewTouchListener
		implements View.OnTouchListener
{
	final DthRechargeFragment fragment;

	BehindViewTouchListener(DthRechargeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
	{
		((RechargeDetailFragment) fragment.getParentFragment()).collapsePanel();
		return true;
	}
}
