/*
 * Turns the back key into a payment cancel: both the press and the release are consumed, but
 * cancelPayment runs only on the release, so one press cancels once. Other keys pass through.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.KeyEvent;
import android.view.View;

final class CancelKeyListener implements View.OnKeyListener {
    private final PaymentSummaryFragment paymentFragment;

    CancelKeyListener(PaymentSummaryFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                paymentFragment.cancelPayment();
            }
            return true;
        }
        return false;
    }
}
