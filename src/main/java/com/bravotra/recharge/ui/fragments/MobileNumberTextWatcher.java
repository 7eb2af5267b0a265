/*
 * On each change to the mobile-number field, runs both validations, which also refresh the stored
 * name and number. It then enables the continue button and shows the verification hint only when
 * both pass, and disables and hides them otherwise.
 */
package com.bravotra.recharge.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class MobileNumberTextWatcher implements TextWatcher {
    final EnterMobileFragment fragment;

    MobileNumberTextWatcher(EnterMobileFragment fragment) {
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
    public final void onTextChanged(final CharSequence s, final int start,
                                    final int before, final int count) {
        // Unlike FullNameTextWatcher, both checks always run here, so the stored name is refreshed
        // even when the number fails.
        String mobileErrorMessage = fragment.validateMobileNumber();
        String nameErrorMessage = fragment.validateFullName();
        if(mobileErrorMessage != null || nameErrorMessage != null) {
            fragment.continueButton.setEnabled(false);
            fragment.verificationMobileView.setVisibility(View.GONE);
        } else if(mobileErrorMessage == null && nameErrorMessage == null) {
            fragment.continueButton.setEnabled(true);
            fragment.verificationMobileView.setVisibility(View.VISIBLE);
        }

    }
}
