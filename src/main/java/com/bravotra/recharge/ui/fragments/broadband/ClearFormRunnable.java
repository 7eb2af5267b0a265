/*
 * Resets the recharge form by emptying the mobile number and the amount and selecting the prepaid
 * option, with the number cleared first.
 */
package com.bravotra.recharge.ui.fragments.broadband;

final class ClearFormRunnable implements Runnable {
    final MobileRechargeFragment fragment;

    ClearFormRunnable(MobileRechargeFragment owner) {
        fragment = owner;
    }

    @Override
    public final void run() {
        fragment.mobileEdit.setText("");
        fragment.prepaidRadio.setChecked(true);
        fragment.amountEdit.setText("");
    }
}
