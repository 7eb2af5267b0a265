/*
 * Unregisters the fragment's phone-state receiver, then shows the OTP error through the fragment.
 */
package com.bravotra.recharge.ui.fragments;

final class RetryRunnable implements Runnable {
    final OtpVerificationFragment fragment;

    RetryRunnable(OtpVerificationFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
            fragment.unregisterPhoneStateReceiver();
            fragment.showOtpError();
    }
}
