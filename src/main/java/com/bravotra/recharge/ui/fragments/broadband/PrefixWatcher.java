/*
 * Watches the number field, showing or clearing the operator as digits are typed and queuing a
 * prefix lookup on each edit.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.text.Editable;
import android.text.TextWatcher;

final class PrefixWatcher implements TextWatcher
{
    final DataRechargeFragment fragment;
    
    PrefixWatcher(final DataRechargeFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void afterTextChanged(final Editable editable) {
    }
    
    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        // Posting defers the lookup until the edit has been applied, so the runnable reads the new
        // text rather than the text before the change.
        this.fragment.postpaidButton.post(new PrefixLookupRunnable2(this));
    }
    
    @Override
    public final void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        // The first four digits identify the operator
        if (charSequence.length() >= 4) {
            if (this.fragment.operator != null) {
                this.fragment.showOperatorAndCircle(this.fragment.operator, this.fragment.circle);
                return;
            }
            // With no operator known yet, the first four characters choose one; for example
            // "98765" gives the prefix "9876".
            this.fragment.showOperatorForPrefix(charSequence.toString().substring(0, 4));
        }
        else if (charSequence.length() < 4) {
            // Below four characters the operator is cleared, so a later prefix is looked up afresh
            // instead of reusing the old operator.
            this.fragment.operatorInput.setText("");
            this.fragment.operator = null;
        }
    }
}
