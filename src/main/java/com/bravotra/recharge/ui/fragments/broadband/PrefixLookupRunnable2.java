/*
 * Task that passes the number field's text, as it stands when the task runs, to the fragment's
 * prefix lookup.
 */
package com.bravotra.recharge.ui.fragments.broadband;

final class PrefixLookupRunnable2 implements Runnable
{
    final PrefixWatcher watcher;
    
    PrefixLookupRunnable2(final PrefixWatcher watcher) {
        this.watcher = watcher;
    }
    
    @Override
    public final void run() {
        this.watcher.fragment.lookupPrefix(this.watcher.fragment.numberInput.getText().toString());
    }
}
