/*
 * Moves the amount field's cursor to the index equal to the length of getFastForwardAmount,
 * placing it after that amount.
 */
package com.bravotra.recharge.ui.fragments.broadband;

final class MoveCursorRunnable implements Runnable {
    final MobileRechargeFragment fragment;

    MoveCursorRunnable(MobileRechargeFragment owner) {
        fragment = owner;
    }

    @Override
    public final void run() {
        fragment.amountEdit.setSelection(fragment.getFastForwardAmount().length());
    }
}
