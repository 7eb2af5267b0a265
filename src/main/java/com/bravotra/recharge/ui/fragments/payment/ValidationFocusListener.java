/*
 * When its view gains focus, refreshes CardFragment's field states. On losing focus it updates
 * field visibility, but only while expiryInvalid is set.
 */
package com.bravotra.recharge.ui.fragments.payment;

import android.view.View;

final class ValidationFocusListener implements View.OnFocusChangeListener {
    final CardFragment fragment;

    ValidationFocusListener(CardFragment source) {
        this.fragment = source;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.fragment.refreshFieldStates();
        } else if (!hasFocus && this.fragment.expiryInvalid) {
            this.fragment.updateFieldVisibility();
        }
    }
}
