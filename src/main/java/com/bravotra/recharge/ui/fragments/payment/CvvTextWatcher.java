package com.bravotra.recharge.ui.fragments.payment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.bravotra.recharge.R;
import com.payu.sdk.Cards;

/**
 * Keeps CardFragment's cvv and cvvValid in step with the CVV field on every keystroke, and swaps
 * the field's icon and state to match.
 */
final class CvvTextWatcher implements TextWatcher {
    final CardFragment fragment;

    CvvTextWatcher(CardFragment source) {
        this.fragment = source;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // TextWatcher calls onTextChanged before afterTextChanged, so refreshFieldStates and
        // updateFieldVisibility already see the flags set for this edit.
        this.fragment.refreshFieldStates();
        this.fragment.updateFieldVisibility();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The CVV is stored before the check because validateCvv reads both cardNumber and this
        // value.
        this.fragment.cvv = charSequence.toString();
        if (Cards.validateCvv(this.fragment.cardNumber, this.fragment.cvv)) {
            this.fragment.cvvValid = true;
            ((EditText) this.fragment.getActivity().findViewById(R.id.cvvEditText)).setCompoundDrawablesWithIntrinsicBounds(this.fragment.cvvIcon, null, null, null);
            this.fragment.applyFieldIcon((EditText) this.fragment.getActivity().findViewById(R.id.cvvEditText), null);
            return;
        }
        this.fragment.cvvValid = false;
        ((EditText) this.fragment.getActivity().findViewById(R.id.cvvEditText)).setCompoundDrawablesWithIntrinsicBounds(this.fragment.cvvIcon, null, null, null);
        this.fragment.applyErrorIcon((EditText) this.fragment.getActivity().findViewById(R.id.cvvEditText), null);
    }
}
