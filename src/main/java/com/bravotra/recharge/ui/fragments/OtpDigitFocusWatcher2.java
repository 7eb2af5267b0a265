/*
 * Moves focus to the second OTP box as soon as the watched field holds exactly one character. An
 * empty field, or any other length, leaves focus unchanged, and the other two callbacks do
 * nothing.
 */
package com.bravotra.recharge.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;

final class OtpDigitFocusWatcher2 implements TextWatcher {
    final OtpVerificationFragment fragment;

    OtpDigitFocusWatcher2(OtpVerificationFragment fragment) {
        this.fragment = fragment;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if(charSequence.length() == 1) {
            this.fragment.otpBox2.requestFocus();
        }
    }
}
