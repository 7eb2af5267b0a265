/*
 * Timer task that, on each run, posts a CallTimeoutRunnable to the handler. The SMS inbox scan
 * then runs on the handler's thread, not on the Timer's background thread.
 */
package com.bravotra.recharge.ui.fragments;

import android.os.Handler;

import java.util.TimerTask;

final class CallTimeoutTask extends TimerTask {
    final OtpVerificationFragment fragment;
    private final Handler handler;

    CallTimeoutTask(OtpVerificationFragment fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    public final void run() {
        this.handler.post(new CallTimeoutRunnable(this));
    }
}
