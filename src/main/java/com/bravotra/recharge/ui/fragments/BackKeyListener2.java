package com.bravotra.recharge.ui.fragments;

import android.view.KeyEvent;
import android.view.View;

import com.bravotra.recharge.ui.activity.HomeActivity;

/**
 * Back in contact mode calls popBackStack() on the fragment manager. It returns false, so the key event is
 * not consumed.
 */
final class BackKeyListener2 implements View.OnKeyListener {
    private final OrderSummaryFragment fragment;

    BackKeyListener2(OrderSummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment.contactMode)
                ((HomeActivity) fragment.getActivity())
                        .getSupportFragmentManager().popBackStack();
        }
        return false;
    }
}
