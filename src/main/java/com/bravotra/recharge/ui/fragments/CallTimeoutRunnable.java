package com.bravotra.recharge.ui.fragments;

/**
 * Scans the SMS inbox on the handler's thread at each poll tick.
 */
final class CallTimeoutRunnable implements Runnable {
    final CallTimeoutTask task;

    CallTimeoutRunnable(CallTimeoutTask task) {
        this.task = task;
    }

    public final void run() {
        this.task.fragment.readSmsInbox();
    }
}
