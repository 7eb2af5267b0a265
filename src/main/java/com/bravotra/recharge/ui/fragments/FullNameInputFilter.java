/*
 * Rejects any inserted text that is not made only of letters A–Z and spaces: it shows a toast and
 * replaces the insertion with nothing. Empty input is returned unchanged.
 */
package com.bravotra.recharge.ui.fragments;

import android.text.InputFilter;
import android.text.Spanned;

import com.bravotra.recharge.R;

final class FullNameInputFilter implements InputFilter {
    final EnterMobileFragment fragment;

    FullNameInputFilter(EnterMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final CharSequence filter(CharSequence s, int start, int end, Spanned dest, int dstart, int dend) {
        if (!s.equals("") && !s.toString().matches("[a-zA-Z ]+")) {
            fragment.showToast(fragment.getString(R.string.full_name_alphabets));
            s = "";
        }
        return s;
    }
}
