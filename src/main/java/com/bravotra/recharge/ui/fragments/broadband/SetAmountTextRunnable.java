/*
 * Writes an amount into the amount field, as plain text when postpaid is checked and as the masked
 * spannable otherwise.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.text.InputFilter;
import android.text.SpannableString;

final class SetAmountTextRunnable implements Runnable {
    final MobileRechargeFragment fragment;
    private final String text;
    private final SpannableString maskedText;

    SetAmountTextRunnable(MobileRechargeFragment owner, String text, SpannableString maskedText) {
        fragment = owner;
        this.text = text;
        this.maskedText = maskedText;
    }

    @Override
    public final void run() {
        // Filters are cleared first so the five-character limit and amountFilter cannot cut or
        // reject the text set below.
        fragment.amountEdit.setFilters(new InputFilter[]{});
        if (fragment.postpaidRadio.isChecked()) {
            fragment.amountEdit.setText(text);
        } else {
            fragment.amountEdit.setText(maskedText);
        }
    }
}
