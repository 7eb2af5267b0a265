/*
 * Runnable that calls RechargeResponseFragment.refreshStatus for its fragment, printing and
 * swallowing any exception so that run never throws.
 */
package com.bravotra.recharge.ui.fragments;

final class RefreshRunnable implements Runnable {
    final RechargeResponseFragment fragment;
    RefreshRunnable(RechargeResponseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            RechargeResponseFragment.refreshStatus(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
