package com.bravotra.recharge.ui.fragments;

/**
 * Runs on the handler's thread once the call timeout fires.
 */
final class CallTimeoutRunnable implements Runnable {
    final CallTimeoutTask task;

    CallTimeoutRunnable(CallTimeoutTask task) {
        this.task = task;
    }

    public final void run() {
        this.task.fragment.enableMissedCallAfterDelay();
    }
}
