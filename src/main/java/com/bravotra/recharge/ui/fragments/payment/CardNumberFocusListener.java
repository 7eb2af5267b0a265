package com.bravotra.recharge.ui.fragments.payment;

import android.view.View;
import android.widget.EditText;

import com.bravotra.recharge.R;

final class CardNumberFocusListener implements View.OnFocusChangeListener {
    final CardFragment fragment;

    CardNumberFocusListener(CardFragment source) {
        this.fragment = source;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus only calls refreshFieldStates. Losing it clears the field's icons when the number
        // is empty or not yet marked as entered.
        if (hasFocus) {
            this.fragment.refreshFieldStates();
        } else if (!hasFocus) {
            if (!hasFocus && (this.fragment.cardNumber.length() <= 0 || !this.fragment.cardNumberEntered)) {
                ((EditText) this.fragment.getActivity().findViewById(R.id.cardNumberEditText)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }
}
