/*
 * Sends each edit of the saved-card CVV field to CardDetailsFragment's cardDataListener, together
 * with that fragment's card JSON and the new text.
 */
package com.bravotra.recharge.ui.fragments.payment;

import android.text.Editable;
import android.text.TextWatcher;

final class CvvInputWatcher implements TextWatcher {
    final CardDetailsFragment fragment;

    CvvInputWatcher(CardDetailsFragment source) {
        this.fragment = source;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Edits made before a listener is set are dropped, not queued.
        if (!(this.fragment.cardDataListener == null || editable == null)) {
            this.fragment.cardDataListener.onCvvChanged(this.fragment.cardData, editable.toString());
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
