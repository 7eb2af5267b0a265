/*
 * Collapses the parent panel on any touch; the owning fragment's parent must be a
 * RechargeDetailFragment, otherwise the cast fails.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.view.MotionEvent;
import android.view.View;

import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.ui.fragments.RechargeDetailFragment;

final class FragmentTouchListener implements View.OnTouchListener {
    final BaseFragment fragment;

    FragmentTouchListener(BaseFragment owner) {
        fragment = owner;
    }


    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        ((RechargeDetailFragment) fragment.getParentFragment()).collapsePanel();
        // Returning true consumes the event, so the touched view handles nothing further.
        return true;
    }
}
