/*
 * After each change to the watched text, refreshes the fragment's operator state, but only once
 * both operator and circle are known; edits made before both are set leave the state untouched.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.text.Editable;
import android.text.TextWatcher;

final class ReadyStateWatcher implements TextWatcher
{
    final DataRechargeFragment fragment;
    
    ReadyStateWatcher(final DataRechargeFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void afterTextChanged(final Editable editable) {
        if (this.fragment.operator != null && this.fragment.circle != null) {
            this.fragment.refreshOperatorState();
        }
    }
    
    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
    }
    
    @Override
    public final void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
    }
}
