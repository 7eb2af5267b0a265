/*
 * Click listener for RechargeResponseFragment's dialog buttons that forwards the positive button
 * to onPositiveClick and the negative button to onNegativeClick.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

import com.bravotra.recharge.R;

final class DialogButtonClickListener implements View.OnClickListener {
    final RechargeResponseFragment fragment;
    DialogButtonClickListener(RechargeResponseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Dispatch is by view id, so one instance can serve both buttons; clicks from any other
        // view do nothing.
        switch (view.getId()) {
            case R.id.dialog_positive_btn:
                RechargeResponseFragment.onPositiveClick(fragment);
                break;
            case R.id.dialog_negative_btn:
                RechargeResponseFragment.onNegativeClick(fragment);
                break;
        }
    }
}
