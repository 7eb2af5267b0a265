/*
 * Moves focus to the fourth OTP box as soon as the watched field holds exactly one character.
 * Deleting back to empty, or any other length, leaves focus where it is, and only onTextChanged
 * does any work.
 */
package com.bravotra.recharge.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;

final class OtpDigitFocusWatcher implements TextWatcher {
    final OtpVerificationFragment fragment;

    OtpDigitFocusWatcher(OtpVerificationFragment fragment) {
        this.fragment = fragment;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        if(text.length() == 1) {
            this.fragment.otpBox4.requestFocus();
        }

    }
}
