/*
 * Two-minute countdown with one-second ticks for the OTP wait. Each tick sets the status text by
 * retry count and advances the progress bar, and expiry restarts verification through
 * startVerification(true).
 */
package com.bravotra.recharge.ui.fragments;

import android.os.CountDownTimer;

import com.bravotra.recharge.R;

final class OtpCountDownTimer extends CountDownTimer {
    final OtpVerificationFragment fragment;

    OtpCountDownTimer(OtpVerificationFragment fragment) {
        super(120000L, 1000L);
        this.fragment = fragment;
    }

    public final void onFinish() {
        fragment.startVerification(true);
    }

    public final void onTick(long millisUntilFinished) {
        long secondsLeft = millisUntilFinished / 1000L;

        // A retry count other than 0 or 1 leaves the status text as it was.
        if(this.fragment.retryCount == 0) {
            this.fragment.statusText.setText(R.string.otp_status);
        } else if(this.fragment.retryCount == 1) {
            this.fragment.statusText.setText(R.string.otp_status1);
        }

        // Passes seconds left and seconds elapsed. For example, 95,500 ms left gives 95 left and
        // 120 - 95 = 25 elapsed.
        this.fragment.progressBar.setProgressWithDuration(secondsLeft, (int)(120L - secondsLeft));
    }
}
