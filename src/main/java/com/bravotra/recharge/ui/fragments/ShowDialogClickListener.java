/*
 * Click listener that shows a new ReferralTermsDialogFragment through RechargeResponseFragment's
 * FragmentManager under the tag "dialog"; each click creates a fresh instance.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

import com.bravotra.recharge.ui.fragments.dialogs.ReferralTermsDialogFragment;

final class ShowDialogClickListener implements View.OnClickListener {
    final RechargeResponseFragment fragment;
    ShowDialogClickListener(RechargeResponseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ReferralTermsDialogFragment.newInstance().show(fragment.getFragmentManager(), "dialog");
    }
}
