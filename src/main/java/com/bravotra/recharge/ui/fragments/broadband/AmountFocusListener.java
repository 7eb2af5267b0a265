/*
 * Swaps the amount field's input filters as its focus changes: on focus it applies
 * AppState.amountFilter plus a five-character limit and calls focusAmountDelayed, and on blur it
 * removes every filter, so later setText calls go unfiltered.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.text.InputFilter;
import android.view.View;

import com.bravotra.recharge.utils.AppState;

final class AmountFocusListener implements View.OnFocusChangeListener {
    final MobileRechargeFragment fragment;

    AmountFocusListener(MobileRechargeFragment owner) {
        fragment = owner;
    }


    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus)
            fragment.amountEdit.setFilters(new InputFilter[]{});
        else {
            fragment.amountEdit.setFilters(new InputFilter[]{AppState.amountFilter, new InputFilter.LengthFilter(5)});
            fragment.focusAmountDelayed();
        }
    }
}
