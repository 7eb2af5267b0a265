/*
 * Key listener that checks the amount field on each key event and, when a letter or space has got
 * into it, restores the text to the current amount.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import java.util.regex.Pattern;

final class LetterStripKeyListener implements View.OnKeyListener
{
    final DataRechargeFragment fragment;
    
    LetterStripKeyListener(final DataRechargeFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final boolean onKey(final View view, final int n, final KeyEvent keyEvent) {
        final Editable text = this.fragment.amountInput.getText();
        // Letters or spaces in the amount are replaced by the current amount, keeping the cursor
        if (Pattern.compile(".*[A-Za-z ]+.*", Pattern.CASE_INSENSITIVE).matcher(text).matches()) {
            final int selectionStart = this.fragment.amountInput.getSelectionStart();
            this.fragment.amountInput.setText(this.fragment.getFastForwardAmount());
            // The old cursor position is clamped to the new length: a cursor at 4 over a restored
            // amount of 3 characters ends at 3.
            this.fragment.amountInput.setSelection(Math.min(selectionStart, this.fragment.amountInput.length()));
        }
        // Returning false lets the key continue to the field's normal handling.
        return false;
    }
}
