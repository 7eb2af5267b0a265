/*
 * Keeps the amount field's dependants in step with its text. After each edit it refreshes the
 * fast-forward view and passes the amount to the coupon fragment. Before each edit it re-applies a
 * five-character limit.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import java.util.ArrayList;

final class AmountTextWatcher implements TextWatcher {
    final MobileRechargeFragment fragment;

    AmountTextWatcher(MobileRechargeFragment owner) {
        fragment = owner;
    }


    @Override
    public final void afterTextChanged(Editable s) {
        fragment.updateFastForwardView();
        // The coupon fragment is created lazily on the first edit, so showCouponFragment must
        // leave couponFragment non-null because the next line dereferences it.
        if (fragment.couponFragment != null)
            fragment.couponFragment.updateForAmount(fragment.getFastForwardAmount());
        else {
            fragment.showCouponFragment();
            fragment.couponFragment.updateForAmount(fragment.getFastForwardAmount());
        }
    }


    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Before every edit the length limit is reset to 5 characters. This keeps the
        // AppState filter added on focus.
        fragment.amountEdit.setFilters(withLengthLimit(fragment.amountEdit.getFilters()));
    }

    /**
     * Drops every LengthFilter and appends one of 5 so the other filters survive; an empty array
     * becomes just the limit.
     */
    private static InputFilter[] withLengthLimit(InputFilter[] current) {
        ArrayList<InputFilter> filters = new ArrayList<>();
        for (InputFilter filter : current) {
            if (!(filter instanceof InputFilter.LengthFilter)) filters.add(filter);
        }
        filters.add(new InputFilter.LengthFilter(5));
        return filters.toArray(new InputFilter[0]);
    }


    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
