/*
 * Refreshes the plan display after each text change, but only once both an operator and a circle
 * have been chosen.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.text.Editable;
import android.text.TextWatcher;

final class ReadyTextWatcher implements TextWatcher {
    final MobileRechargeFragment fragment;

    ReadyTextWatcher(MobileRechargeFragment owner) {
        fragment = owner;
    }


    @Override
    public final void afterTextChanged(Editable s) {
        // If either selection is null the refresh is skipped, e.g. for a number with no operator
        // found yet.
        if (fragment.selectedOperator != null && fragment.selectedCircle != null) {
            fragment.updatePlanDisplay();
        }
    }


    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
