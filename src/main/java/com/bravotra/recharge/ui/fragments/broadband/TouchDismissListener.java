/*
 * Touch listener that hides the keyboard through the parent fragment, which must be a
 * RechargeDetailFragment for the cast to succeed.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.view.MotionEvent;
import android.view.View;

import com.bravotra.recharge.ui.fragments.RechargeDetailFragment;

final class TouchDismissListener implements View.OnTouchListener
{
    final DataRechargeFragment fragment;
    
    TouchDismissListener(final DataRechargeFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        ((RechargeDetailFragment)this.fragment.getParentFragment()).hideKeyboard();
        // Returning true consumes the touch, so the view does no further touch handling.
        return true;
    }
}
