/*
 * Click listener that shows a new ReferralTermsDialogFragment for RechargeResponseFragment through
 * the fragment's FragmentManager, under the tag "dialog"; each click creates a fresh dialog
 * instance.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;

import com.bravotra.recharge.ui.fragments.dialogs.ReferralTermsDialogFragment;

final class ConfirmDialogClickListener implements View.OnClickListener {
    final RechargeResponseFragment fragment;
    ConfirmDialogClickListener(RechargeResponseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ReferralTermsDialogFragment.newInstance().show(fragment.getFragmentManager(), "dialog");
    }
}
