/*
 * Keeps the fast-forward view and the coupon fragment in step with the amount field after each
 * edit, passing the current amount to the coupon fragment each time.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

final class InputLengthWatcher implements TextWatcher
{
    final DataRechargeFragment fragment;
    
    InputLengthWatcher(final DataRechargeFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void afterTextChanged(final Editable editable) {
        this.fragment.updateFastForwardView();
        if (this.fragment.couponFragment != null) {
            this.fragment.couponFragment.updateForAmount(this.fragment.getFastForwardAmount());
            return;
        }
        // The coupon fragment is created on the first edit; the next line relies on
        // showCouponFragment having assigned couponFragment.
        this.fragment.showCouponFragment();
        this.fragment.couponFragment.updateForAmount(this.fragment.getFastForwardAmount());
    }
    
    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        // Before each edit the filters are reset to the five-character limit alone, so the amount
        // filter installed on focus no longer applies to later edits.
        this.fragment.amountInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
    }
    
    @Override
    public final void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
    }
}
