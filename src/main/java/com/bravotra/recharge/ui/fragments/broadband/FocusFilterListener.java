/*
 * Swaps the amount field's input filters as its focus changes. Gaining focus installs the amount
 * filter plus a five-character limit and schedules a plan fetch; losing focus removes every
 * filter.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.text.InputFilter;
import android.view.View;

import com.bravotra.recharge.utils.AppState;

final class FocusFilterListener implements View.OnFocusChangeListener
{
    final DataRechargeFragment fragment;
    
    FocusFilterListener(final DataRechargeFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onFocusChange(final View view, final boolean b) {
        if (b) {
            this.fragment.amountInput.setFilters(new InputFilter[] { AppState.amountFilter, new InputFilter.LengthFilter(5) });
            this.fragment.fetchPlansDelayed();
            return;
        }
        // An empty array leaves the amount text unfiltered while the field is unfocused.
        this.fragment.amountInput.setFilters(new InputFilter[0]);
    }
}
