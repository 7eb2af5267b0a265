package com.bravotra.recharge.ui.fragments;

import android.view.KeyEvent;
import android.view.View;

import com.bravotra.recharge.ui.activity.HomeActivity;

/**
 * On release of Back it closes an open voucher detail, and otherwise calls popBackStack() on the activity's
 * support fragment manager. Other keys return false and pass through.
 */
final class BackKeyListener4
    implements View.OnKeyListener
{

    final VoucherListFragment fragment;

    BackKeyListener4(VoucherListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() != KeyEvent.ACTION_UP)
            {
                return true;
            }
            if (fragment.detailView.getVisibility() == View.VISIBLE)
            {
                fragment.animateClose();
            } else
            {
                ((HomeActivity)fragment.getActivity()).getSupportFragmentManager().popBackStack();
            }
            return true;
        } else
        {
            return false;
        }
    }
}
