/*
 * Click listener that calls RechargeResponseFragment.openPlayStore when the clicked view has the
 * dialog_positive_btn id; clicks from any other view are ignored.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

import com.bravotra.recharge.R;

final class PositiveDialogClickListener implements View.OnClickListener {
    final RechargeResponseFragment fragment;
    PositiveDialogClickListener(RechargeResponseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_positive_btn:
                RechargeResponseFragment.openPlayStore(fragment);
                break;
        }
    }
}
