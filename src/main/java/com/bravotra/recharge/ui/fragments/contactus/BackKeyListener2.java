/*
 * Set on ContactResponseFragment's root view, it sends the back key to the fragment's navigateBack
 * instead of the default back handling.
 */
package com.bravotra.recharge.ui.fragments.contactus;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener2 implements View.OnKeyListener {
    final ContactResponseFragment fragment;

    BackKeyListener2(final ContactResponseFragment contactResponseFragment) {
        fragment = contactResponseFragment;
    }

    @Override
    public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                fragment.navigateBack();
            }
            // Down and up both count as handled, but only up navigates, so one press navigates
            // once.
            result = true;
        }
        return result;
    }
}
