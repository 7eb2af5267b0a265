/*
 * On each change to the full-name field, runs the validations and enables the continue button only
 * when both pass. Because the validate methods store the trimmed text, this also keeps the
 * fragment's name and number current.
 */
package com.bravotra.recharge.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;

final class FullNameTextWatcher implements TextWatcher {
    final EnterMobileFragment fragment;

    FullNameTextWatcher(EnterMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(final Editable s) {

    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start,
                                        final int count, final int after) {

    }

    @Override
    public final void onTextChanged(final CharSequence name, final int start,
                                    final int before, final int count) {
        String nameErrorMessage = fragment.validateFullName();
        // Because || stops at the first true operand, the number is validated and stored only when
        // the name passes.
        if(nameErrorMessage != null || fragment.validateMobileNumber() != null) {
            fragment.continueButton.setEnabled(false);
        } else {
            fragment.continueButton.setEnabled((true));
        }
    }
}
