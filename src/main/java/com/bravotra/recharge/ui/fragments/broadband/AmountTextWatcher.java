package com.bravotra.recharge.ui.fragments.broadband;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

final class AmountTextWatcher implements TextWatcher {
    final MobileRechargeFragment fragment;

    AmountTextWatcher(MobileRechargeFragment owner) {
        fragment = owner;
    }


    @Override
    public final void afterTextChanged(Editable s) {
        fragment.updateFastForwardView();
        // The coupon fragment is created on the first change if absent. It receives the current
        // amount in both branches.
        if (fragment.couponFragment != null)
            fragment.couponFragment.updateForAmount(fragment.getFastForwardAmount());
        else {
            fragment.showCouponFragment();
            fragment.couponFragment.updateForAmount(fragment.getFastForwardAmount());
        }
    }


    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Before every edit the filters are reset to a single 5-character limit. This replaces the
        // AppState filter added on focus.
        fragment.amountEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });
    }


    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
