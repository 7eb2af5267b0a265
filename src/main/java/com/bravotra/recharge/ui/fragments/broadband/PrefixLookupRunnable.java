/*
 * Looks up the operator from the full mobile number as it stands when the runnable runs, and does
 * nothing if mobileEdit is null.
 */
package com.bravotra.recharge.ui.fragments.broadband;

final class PrefixLookupRunnable implements Runnable {
    final PrefixTextWatcher watcher;

    PrefixLookupRunnable(PrefixTextWatcher owner) {
        watcher = owner;
    }


    @Override
    public final void run() {
        if (watcher.fragment.mobileEdit != null)
            watcher.fragment.lookupOperatorByNumber(watcher.fragment.mobileEdit.getText().toString());
    }
}
