/*
 * After each edit, sets CardFragment.cardComplete from whether the watched field holds any
 * non-blank text, then asks the fragment to update which fields are shown.
 */
package com.bravotra.recharge.ui.fragments.payment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class NonEmptyTextWatcher implements TextWatcher {
    final CardFragment fragment;

    NonEmptyTextWatcher(CardFragment source) {
        this.fragment = source;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Trimming makes a field of only spaces count as empty; for example, "  " sets
        // cardComplete to false.
        if (editable == null || TextUtils.isEmpty(editable.toString().trim())) {
            this.fragment.cardComplete = false;
        } else {
            this.fragment.cardComplete = true;
        }
        this.fragment.updateFieldVisibility();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
