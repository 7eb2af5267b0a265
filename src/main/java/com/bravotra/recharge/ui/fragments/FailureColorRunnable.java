/*
 * Runnable that shows the host activity's action bar and sets its background to the failure_color
 * resource, for a RechargeResponseFragment hosted in a BaseActionBarActivity.
 */
package com.bravotra.recharge.ui.fragments;

import android.graphics.drawable.ColorDrawable;

import com.bravotra.recharge.R;
import com.bravotra.recharge.ui.base.BaseActionBarActivity;

final class FailureColorRunnable implements Runnable {
    final RechargeResponseFragment fragment;
    FailureColorRunnable(RechargeResponseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Any exception, for example from a detached fragment with no activity or resources, is
        // printed and dropped, so run never throws.
        try {
            ((BaseActionBarActivity) fragment.getActivity()).getActionBarHelper().show();
            ColorDrawable colorDrawable = new ColorDrawable(fragment.getResources().getColor(R.color.failure_color));
            ((BaseActionBarActivity) fragment.getActivity()).setActionBarBackground(colorDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
