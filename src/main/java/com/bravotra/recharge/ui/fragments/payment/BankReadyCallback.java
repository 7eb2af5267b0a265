/*
 * NetBankingFragment calls onBanksReady from onActivityCreated once a listener is set.
 */
package com.bravotra.recharge.ui.fragments.payment;

public interface BankReadyCallback {
    void onBanksReady();
}
