package com.bravotra.recharge.ui.fragments;

import android.view.KeyEvent;
import android.view.View;

import com.bravotra.recharge.ui.activity.HomeActivity;

/**
 * Back in contact mode calls popBackStack() on the fragment manager once, on key release, and the key event
 * is consumed.
 */
final class BackKeyListener2 implements View.OnKeyListener {
    private final OrderSummaryFragment fragment;

    BackKeyListener2(OrderSummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment.contactMode) {
                if (event.getAction() == KeyEvent.ACTION_UP)
                    ((HomeActivity) fragment.getActivity())
                            .getSupportFragmentManager().popBackStack();
                return true;
            }
        }
        return false;
    }
}
