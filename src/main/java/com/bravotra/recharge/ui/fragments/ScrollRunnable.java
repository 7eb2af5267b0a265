/*
 * Scrolls the payment summary's scroll view smoothly to the vertical offset given at construction,
 * with the horizontal offset kept at 0.
 */
package com.bravotra.recharge.ui.fragments;

final class ScrollRunnable implements Runnable {
    private final int scrollY;
    private final PaymentSummaryFragment paymentFragment;

    ScrollRunnable(PaymentSummaryFragment paymentFragment, int y) {
        this.paymentFragment = paymentFragment;
        this.scrollY = y;
    }

    @Override
    public void run() {
        paymentFragment.paymentScrollView.smoothScrollTo(0, scrollY);
    }
}
