package com.bravotra.recharge.ui.fragments.payment;

import android.view.View;

final class ValidationFocusListener implements View.OnFocusChangeListener {
    final CardFragment fragment;

    ValidationFocusListener(CardFragment source) {
        this.fragment = source;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        if (z) {
            CardFragment.access$3900(this.fragment);
        } else if (!z && this.fragment.expiryInvalid) {
            this.fragment.updateFieldVisibility();
        }
    }
}
