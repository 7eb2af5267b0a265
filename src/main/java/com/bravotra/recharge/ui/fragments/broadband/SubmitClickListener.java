/*
 * On click, refreshes the detail view first when a plan selection is awaited, then always shows
 * the operator picker.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
    final MobileRechargeFragment fragment;

    SubmitClickListener(MobileRechargeFragment owner) {
        fragment = owner;
    }


    @Override
    public final void onClick(View v) {
        if (fragment.awaitingPlanSelection)
            fragment.refreshDetailView();
        fragment.showOperatorPicker();
    }
}
