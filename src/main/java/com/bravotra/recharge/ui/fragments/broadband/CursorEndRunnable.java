/*
 * Runnable that puts the amount field's cursor after the last character of getFastForwardAmount(),
 * whose length must not exceed the field's text.
 */
package com.bravotra.recharge.ui.fragments.broadband;

final class CursorEndRunnable implements Runnable
{
    final DataRechargeFragment fragment;
    
    CursorEndRunnable(final DataRechargeFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        this.fragment.amountInput.setSelection(this.fragment.getFastForwardAmount().length());
    }
}
