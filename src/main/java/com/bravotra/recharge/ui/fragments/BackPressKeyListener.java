package com.bravotra.recharge.ui.fragments;

import android.view.KeyEvent;
import android.view.View;

final class BackPressKeyListener implements View.OnKeyListener {
    final RechargeResponseFragment fragment;
    BackPressKeyListener(RechargeResponseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View view, int key, KeyEvent keyEvent) {
        if (key == KeyEvent.KEYCODE_BACK) {
            // The back key's release goes to navigateBack and both key events are consumed, so default
            // back handling does not also run.
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                fragment.navigateBack();
            }
            return true;
        }
        return false;
    }
}
