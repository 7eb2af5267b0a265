/*
 * Puts focus back on the full-name field after FullNameFocusListener finds the name fails
 * validation.
 */
package com.bravotra.recharge.ui.fragments;

final class FullNameFocusRunnable implements Runnable {
    final FullNameFocusListener watcher;
    FullNameFocusRunnable(FullNameFocusListener watcher) {
        this.watcher = watcher;
    }

    @Override
    public final void run()
    {
        watcher.fragment.fullNameInput.requestFocus();
    }
}
