package com.bravotra.recharge.ui.fragments.payment;

import android.view.View;

/**
 * Calls refreshFieldStates when its view gains focus. Losing focus does nothing.
 */
final class FocusRefreshListenerTwo implements View.OnFocusChangeListener {
    final CardFragment fragment;

    FocusRefreshListenerTwo(CardFragment source) {
        this.fragment = source;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.fragment.refreshFieldStates();
        }
    }
}
